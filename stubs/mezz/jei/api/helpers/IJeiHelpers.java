// Stand-in for JEI's IJeiHelpers, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.helpers;

/** JEI's helpers for plugins. */
public class IJeiHelpers {
    private final IGuiHelper guiHelper = new IGuiHelper();

    public IGuiHelper getGuiHelper() {
        return guiHelper;
    }
}
