// Stand-in for the engine group's listener on one engine.
package o3;

public final class f_2 {
    public f_2(engine.host.EngineGroup group, engine.host.EngineHost engine) {
    }
}
