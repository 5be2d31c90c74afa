// Stand-in for android.arch.lifecycle (not served by the registry here).
package android.arch.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
