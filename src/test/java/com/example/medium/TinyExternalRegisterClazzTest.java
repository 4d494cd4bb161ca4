/*
 * Checks that registration makes the media model and class agree. The model's path must lead to
 * APIModule, its value must be the module annotation's name, and its method list must match the
 * class's annotated methods.
 */
package com.example.medium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.whl.tiny.annotation.TinyMethod;
import com.whl.tiny.annotation.TinyModule;
import com.whl.tiny.core.TinyModuleManager;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TinyExternalRegisterClazzTest {
    @Test
    public void registersModelAndClassWhoseMethodsMatchTheModel() throws Exception {
        TinyExternalRegisterClazz.register();

        TinyModuleManager.ModuleModel model = TinyModuleManager.getModuleModel("media");
        assertNotNull(model);
        Class<?> clazz = TinyModuleManager.getModuleClass(model.path);
        assertSame(APIModule.class, clazz);
        assertEquals(model.value, clazz.getAnnotation(TinyModule.class).name());

        List<String> declared = new ArrayList<>();
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(TinyMethod.class)) {
                List<String> types = new ArrayList<>();
                for (Class<?> type : method.getParameterTypes()) {
                    types.add(type.getName());
                }
                // Each annotated method becomes name-count-return-[params], e.g. foo(String)
                // returning void gives foo-1-void-[java.lang.String]; getDeclaredMethods leaves
                // out inherited ones.
                declared.add(method.getName() + "-" + method.getParameterCount() + "-"
                        + method.getReturnType().getName() + "-[" + String.join(",", types) + "]");
            }
        }
        // Both lists are sorted so order doesn't matter, while duplicate and missing entries still
        // fail the comparison.
        declared.sort(null);
        List<String> listed = new ArrayList<>(model.methods);
        listed.sort(null);
        assertEquals(listed, declared);
    }
}
