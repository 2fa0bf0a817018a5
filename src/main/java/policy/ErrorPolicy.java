/*
 * A marker interface that declares no methods.
 */
package policy;

public interface ErrorPolicy {
}
