/*
 * Checks the resource package against the compiled code in two ways. The first test finds every
 * generated binding class in the class folder, inflates each one through its static inflate
 * method, and checks each public view field. The second test walks the nested type classes of five
 * R classes and checks that each name the resources define resolves to the id its field holds. It
 * also checks the app name.
 */
package com.gartanix.videomeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource package against the committed code: every binding class finds its views in its
 * layout, and the resources keep the ids of the committed R classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcePackageTest {

    /**
     * Used both as a class-loader resource path and, with slashes turned into dots, as the package
     * name.
     */
    private static final String BINDINGS = "com/gartanix/videomeeting/databinding";

    /** The binding classes that compile, read from the class folder. */
    private List<Class<?>> bindingClasses() throws Exception {
        URL dir = getClass().getClassLoader().getResource(BINDINGS);
        assertNotNull(dir);
        List<Class<?>> found = new ArrayList<>();
        // new File(dir.toURI()) needs the classes to sit in a folder on disk, not in a jar.
        for (String file : new File(dir.toURI()).list()) {
            if (file.endsWith("Binding.class")) {
                // Strips ".class" (6 characters), so "ActivityMainBinding.class" becomes
                // com.gartanix.videomeeting.databinding.ActivityMainBinding.
                String name = BINDINGS.replace('/', '.') + "." + file.substring(0, file.length() - 6);
                found.add(Class.forName(name, true, getClass().getClassLoader()));
            }
        }
        return found;
    }

    @Test
    public void everyBindingInflatesWithAllItsViews() throws Exception {
        // The layouts are inflated under the app theme, so the theme attributes they use can
        // resolve.
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Base);
        LayoutInflater inflater = LayoutInflater.from(themed);
        List<Class<?>> bindings = bindingClasses();
        // The floor stops the test from passing on an empty or wrong folder, where the loop below
        // would check nothing.
        assertTrue("binding classes found: " + bindings.size(), bindings.size() > 40);
        for (Class<?> binding : bindings) {
            Method inflate = binding.getMethod("inflate", LayoutInflater.class);
            Object bound;
            try {
                // bind throws NullPointerException for a missing view, ClassCastException for a
                // view of another class
                bound = inflate.invoke(null, inflater);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper, so the failure names the binding and its real
                // cause.
                throw new AssertionError(binding.getSimpleName() + ": " + e.getCause(), e.getCause());
            }
            // getFields returns only the public fields: the root and the bound views, each of
            // which must be non-null and of its declared type.
            for (Field field : binding.getFields()) {
                Object view = field.get(bound);
                assertNotNull(binding.getSimpleName() + "." + field.getName(), view);
                assertTrue(binding.getSimpleName() + "." + field.getName(), field.getType().isInstance(view));
            }
        }
    }

    @Test
    public void definedResourcesKeepTheCommittedIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        Class<?>[] rClasses = {R.class, com.gartanix.dao.R.class, com.gartanix.http.R.class,
                com.gartanix.uvc.R.class, com.vellavio.R.class};
        int checked = 0;
        for (Class<?> r : rClasses) {
            for (Class<?> type : r.getClasses()) {
                for (Field field : type.getFields()) {
                    String name = field.getName();
                    // getIdentifier returns 0 for a name the resources don't define, and such
                    // names are skipped below.
                    int id = res.getIdentifier(name, type.getSimpleName(), app.getPackageName());
                    if (id == 0 && type.getSimpleName().equals("style")) {
                        // R writes the dots of style names as underscores (Theme.Base -> Theme_Base)
                        id = res.getIdentifier(name.replace('_', '.'), "style", app.getPackageName());
                    }
                    if (id != 0) {
                        // The id compiled into the field must equal the id the packaged resources
                        // give that name now.
                        assertEquals(type.getSimpleName() + "/" + name, field.getInt(null), id);
                        checked++;
                    }
                }
            }
        }
        // what the code reads is defined, so it was checked above
        assertTrue(checked > 700);
        // A fixed string check, as a spot test that strings resolve to the right value.
        assertEquals("VideoMeeting", res.getString(R.string.app_name));
    }
}
