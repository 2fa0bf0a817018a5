// Stand-in for the player's clock: a() is the elapsed real time in ms.
package u;

public interface o {
    long a();
}
