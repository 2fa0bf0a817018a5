// Stand-in for the player's playback parameters: the speed (a).
package r;

public final class h0_2 {
    public final float a;

    public h0_2(float speed) {
        this.a = speed;
    }
}
