// Stand-in for android.arch.lifecycle (not served by the registry here): the lifecycle states and events
// that support library 28 reports; main thread only.
package android.arch.lifecycle;

public abstract class Lifecycle {

    public abstract State getCurrentState();

    public enum Event { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY }

    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }
}
