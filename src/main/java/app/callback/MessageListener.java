/*
 * Callback interface that receives a non-null message string through onMessage.
 */
package app.callback;

import androidx.annotation.NonNull;

public interface MessageListener {

	void onMessage(@NonNull String message);

}
