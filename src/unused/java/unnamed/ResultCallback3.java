/*
 * Callback interface that is handed a single ResultData through onResult.
 */
package unnamed;

public interface ResultCallback3 {
    void onResult(ResultData result);
}
