package rxhttp.wrapper.param;

/**
 * Stand-in for RxHttp's request parameters (the library is not served here): only the assembly
 * switch, on by default.
 */
public class Param<P extends Param<P>> {
    private boolean assemblyEnabled = true;

    @SuppressWarnings("unchecked")
    public P setAssemblyEnabled(boolean enabled) {
        assemblyEnabled = enabled;
        return (P) this;
    }

    public boolean isAssemblyEnabled() {
        return assemblyEnabled;
    }
}
