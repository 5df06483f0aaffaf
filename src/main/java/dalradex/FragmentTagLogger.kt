/*
 * Reacts to each FragmentManager lifecycle callback by computing a short name from the fragment's
 * runtime class and then calling the base implementation. An instance gets these callbacks only
 * after it is registered with a FragmentManager. Each override calls super, so a subclass of this
 * open class that overrides a callback again and calls super keeps the base behavior.
 */
package dalradex

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Lifecycle callbacks that derive a short fragment name (class name without "Fragment")
 * for every event; the name is currently not used further.
 */
open class FragmentTagLogger : FragmentManager.FragmentLifecycleCallbacks() {

    /**
     * Pre-attach fires before the fragment's own onAttach, and onFragmentAttached fires after it.
     * The two pre-create and created callbacks follow the same pattern.
     */
    override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
        // replace removes every occurrence, not just a suffix. For example, "HomeFragment" gives
        // "Home" and "FragmentListFragment" gives "List". An anonymous fragment class has an empty
        // simpleName, so its name is empty.
        val name = f.javaClass.simpleName.replace("Fragment", "")
        super.onFragmentPreAttached(fm, f, context)
    }

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        val name = f.javaClass.simpleName.replace("Fragment", "")
        super.onFragmentAttached(fm, f, context)
    }

    override fun onFragmentPreCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        val name = f.javaClass.simpleName.replace("Fragment", "")
        super.onFragmentPreCreated(fm, f, savedInstanceState)
    }

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        val name = f.javaClass.simpleName.replace("Fragment", "")
        super.onFragmentCreated(fm, f, savedInstanceState)
    }

    override fun onFragmentActivityCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        val name = f.javaClass.simpleName.replace("Fragment", "")
        super.onFragmentActivityCreated(fm, f, savedInstanceState)
    }

    /**
     * v is the view that the fragment returned from onCreateView.
     */
    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        val name = f.javaClass.simpleName.replace("Fragment", "")
        super.onFragmentViewCreated(fm, f, v, savedInstanceState)
    }

    /**
     * Started, resumed, paused and stopped can repeat many times for one fragment, so this code
     * may run often.
     */
    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        val name = f.javaClass.simpleName.replace("Fragment", "")
        super.onFragmentStarted(fm, f)
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        val name = f.javaClass.simpleName.replace("Fragment", "")
        super.onFragmentResumed(fm, f)
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        val name = f.javaClass.simpleName.replace("Fragment", "")
        super.onFragmentPaused(fm, f)
    }

    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
        val name = f.javaClass.simpleName.replace("Fragment", "")
        super.onFragmentStopped(fm, f)
    }

    /**
     * outState is the bundle being saved for the fragment. It is passed to super unchanged.
     */
    override fun onFragmentSaveInstanceState(fm: FragmentManager, f: Fragment, outState: Bundle) {
        val name = f.javaClass.simpleName.replace("Fragment", "")
        super.onFragmentSaveInstanceState(fm, f, outState)
    }

    /**
     * This fires when the fragment's view is torn down, which can happen while the fragment itself
     * stays alive.
     */
    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        val name = f.javaClass.simpleName.replace("Fragment", "")
        super.onFragmentViewDestroyed(fm, f)
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        val name = f.javaClass.simpleName.replace("Fragment", "")
        super.onFragmentDestroyed(fm, f)
    }

    /**
     * Detach is the last callback for a fragment instance, after onFragmentDestroyed.
     */
    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        val name = f.javaClass.simpleName.replace("Fragment", "")
        super.onFragmentDetached(fm, f)
    }
}
