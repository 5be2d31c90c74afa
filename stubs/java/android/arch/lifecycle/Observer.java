// Stand-in for android.arch.lifecycle (not served by the registry here).
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
