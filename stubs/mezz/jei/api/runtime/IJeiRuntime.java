// Stand-in for JEI's IJeiRuntime, written from CryCraft's calls; not the real JEI.
package mezz.jei.api.runtime;

/** JEI once it is running. The stand-in offers nothing on it. */
public interface IJeiRuntime {
}
