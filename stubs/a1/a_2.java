// Stand-in for the player's JPEG extractor (signature 0xFFD8).
package a1;

public final class a_2 extends s0.a0_2 {
    public a_2() {
        super(0xFFD8, 2, "image/jpeg");
    }
}
