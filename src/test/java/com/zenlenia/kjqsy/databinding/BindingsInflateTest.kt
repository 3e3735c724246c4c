/*
 * Finds every ViewBinding class in the databinding package by listing class files in the classpath
 * directories for that package. Each class's static inflate is called with a FrameLayout parent in
 * the app theme, without attaching, and then bind is called on the inflated root. Failures are
 * collected per class rather than stopping at the first, and all of them are reported in one
 * assertion.
 */
package com.zenlenia.kjqsy.databinding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.zenlenia.kjqsy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** Every compiled binding class inflates its layout in the app theme and finds all the views it binds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingsInflateTest {

    private fun bindingClasses(): List<Class<*>> {
        // ActivityAboutBinding only serves to find the package name and the class loader.
        val pkg = ActivityAboutBinding::class.java.`package`!!.name
        // The package spans main and test class folders: list the class files of each.
        val names = ActivityAboutBinding::class.java.classLoader!!.getResources(pkg.replace('.', '/')).toList()
            .filter { it.protocol == "file" }.flatMap { File(it.toURI()).list()!!.toList() }
        // Names with '$' are nested or synthetic classes; distinct drops a name found in both
        // folders; only ViewBinding implementers are kept.
        return names.filter { it.endsWith(".class") && '$' !in it }.distinct().sorted()
            .map { Class.forName("$pkg.${it.removeSuffix(".class")}") }
            .filter { ViewBinding::class.java.isAssignableFrom(it) }
    }

    @Test
    fun everyBindingInflatesAndBindsItsViews() {
        // The theme wrapper lets theme attributes used in the layouts resolve during inflation.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val parent = FrameLayout(context)
        val classes = bindingClasses()
        assertTrue("no binding classes found", classes.isNotEmpty())
        val failures = classes.mapNotNull { cls ->
            try {
                val binding = cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java,
                    Boolean::class.javaPrimitiveType).invoke(null, inflater, parent, false) as ViewBinding
                // bind() on the inflated root finds every view again; each public view field is set.
                val again = cls.getMethod("bind", android.view.View::class.java).invoke(null, binding.root) as ViewBinding
                // Any public field still null after bind is reported by name.
                val unset = cls.fields.filter { it.get(again) == null }.map { it.name }
                if (unset.isEmpty()) null else "${cls.simpleName}: unset $unset"
            } catch (e: Throwable) {
                // Reflective calls wrap errors, so the innermost cause is the one reported.
                val cause = generateSequence(e) { it.cause }.last()
                "${cls.simpleName}: $cause"
            }
        }
        assertEquals("bindings that fail:\n" + failures.joinToString("\n"), emptyList<String>(), failures)
        println("BindingsInflateTest: ${classes.size} bindings inflated and bound")
    }
}
