// Stand-in for the script host's module registry, which can't be had: written from its callers alone.
package com.whl.tiny.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the modules' models and classes under their keys for the host to look up.
 */
public class TinyModuleManager {
    private static final Map<String, ModuleModel> MODELS = new HashMap<>();
    private static final Map<String, Class<?>> CLASSES = new HashMap<>();

    public static void register(String name, ModuleModel model) {
        MODELS.put(name, model);
    }

    public static void register(String path, Class<?> clazz) {
        CLASSES.put(path, clazz);
    }

    public static ModuleModel getModuleModel(String name) {
        return MODELS.get(name);
    }

    public static Class<?> getModuleClass(String path) {
        return CLASSES.get(path);
    }

    /**
     * What the host knows of a module before it makes it.
     */
    public static class ModuleModel {
        public String apiNameSpace;
        public String componentNameSpace;
        public boolean lazy;
        public String className;
        public String path;
        public String packageName;
        public String value;
        public String link;
        public String linkName;
        public String interfaceName;
        public List<String> methods;
    }
}
