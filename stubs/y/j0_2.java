// Stand-in for the player's internal part that owns a media clock.
package y;

public final class j0_2 {
}
