/*
 * Keeps the AppLifecycle passed at construction; the initializer argument is accepted but never
 * stored.
 */
package unnamed;

import androidx.emoji2.text.EmojiCompatInitializer;

public final class EmojiInitListener implements EmojiCompatListener
{
	public final AppLifecycle lifecycle;

	public EmojiInitListener(EmojiCompatInitializer initializer, AppLifecycle lifecycle)
	{
		super();
		this.lifecycle = lifecycle;
	}
}
