/*
 * Adds no members of its own to lq.
 */
package unnamed;

public interface MetricsEncoderSpec extends lq {
}
