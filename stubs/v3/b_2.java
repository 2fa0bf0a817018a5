// Stand-in for the engine's activity-binding listener interface.
package v3;

public interface b_2 {
}
