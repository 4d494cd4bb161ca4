/*
 * Registers the media module with TinyModuleManager twice: once as a model describing its name,
 * namespaces and callable methods, and once mapping the fully qualified class name to
 * APIModule.class.
 */
package com.example.medium;

import com.whl.tiny.core.TinyModuleManager;

import java.util.Arrays;

public class TinyExternalRegisterClazz {
    public static void register() {
        TinyModuleManager.register("media", new APIModuleModel());
        TinyModuleManager.register("com.example.medium.APIModule", APIModule.class);
    }

    public static class APIModuleModel extends TinyModuleManager.ModuleModel {
        public APIModuleModel() {
            this.apiNameSpace = "TinyAPI";
            this.componentNameSpace = "DOM";
            this.lazy = false;
            this.className = "APIModule";
            this.path = "com.example.medium.APIModule";
            this.packageName = "com.example.medium";
            this.value = "media";
            this.link = "";
            this.linkName = "";
            this.interfaceName = "";
            // Each entry reads name-argument count-return type-[parameter types]; for example
            // playAssetVoice-2-void lists String and JSFunction as its two parameters and a void
            // return, matching the APIModule signature.
            this.methods = Arrays.asList("playAssetVoice-2-void-[java.lang.String,com.whl.quickjs.wrapper.JSFunction]",
                    "playSDCardVoice-2-void-[java.lang.String,com.whl.quickjs.wrapper.JSFunction]",
                    "stopVoice-0-void-[]",
                    "pauseVoice-0-void-[]",
                    "resumeVoice-0-void-[]",
                    "isPauseVoice-0-boolean-[]",
                    "isPlayingVoice-0-boolean-[]");
        }
    }
}
