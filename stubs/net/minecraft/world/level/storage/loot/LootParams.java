// Stand-in for Minecraft's LootParams, written from CryCraft's calls; not the real Minecraft.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/** The level and the parameter values that loot is rolled with. */
public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;

    private LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params) {
        this.level = level;
        this.params = Map.copyOf(params);
    }

    public ServerLevel getLevel() {
        return level;
    }

    /**
     * Only this optional getter exists here; Minecraft's LootParams also has getParameter, which
     * throws when the parameter is absent, and carries luck and dynamic drops, which this stub
     * lacks.
     */
    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, T value) {
            if (value == null) {
                params.remove(param);
            } else {
                params.put(param, value);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParam<T> param) {
            return (T) params.get(param);
        }

        /** The parameters, checked against the set: every required one present, no one outside it. */
        public LootParams create(LootContextParamSet set) {
            for (LootContextParam<?> param : params.keySet()) {
                if (!set.getAllowed().contains(param)) {
                    throw new IllegalArgumentException("Parameter not allowed in this context: " + param);
                }
            }
            for (LootContextParam<?> param : set.getRequired()) {
                if (!params.containsKey(param)) {
                    throw new IllegalArgumentException("Missing required parameter: " + param);
                }
            }
            return new LootParams(level, params);
        }
    }
}
