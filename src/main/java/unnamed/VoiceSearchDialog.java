/*
 * Runs the platform SpeechRecognizer inside a dialog fragment that is also its
 * RecognitionListener. onAttach takes the host as the Listener. onCreateDialog builds the
 * recognizer intent, the recognizer (only where recognition is available) and the themed view.
 * startListening is called after show, so the recognizer starts once the dialog exists. Partial
 * results update the message, a final result goes to Listener.openSearch and closes the dialog, an
 * error leaves the dialog open with a not-understood message, and onDestroy releases the
 * recognizer.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.n277.lynxlauncher.R;

/**
 * Listens for a spoken search and hands the recognized text to the host's Listener.
 */
public class VoiceSearchDialog extends BaseDialogFragment implements RecognitionListener {

    /**
     * The attached host context, cast in onAttach.
     */
    public Listener listener;
    /**
     * Null when recognition is unavailable or after onDestroy; every use checks for null first.
     */
    public SpeechRecognizer speechRecognizer;
    public Intent recognizerIntent;
    public TextView messageView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at once, with a clearer message, when the host does not implement Listener.
            this.listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement VoiceSearchDialog.Listener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        this.recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        this.recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Requesting partial results lets onPartialResults update the message while the user is
        // still speaking.
        this.recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // Without a recognition service the dialog still shows, but speechRecognizer stays null
        // and startListening does nothing.
        if (SpeechRecognizer.isRecognitionAvailable(context)) {
            this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            this.speechRecognizer.setRecognitionListener(this);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_voice_search, null);
        this.messageView = view.findViewById(R.id.text_message);
        ImageView icon = view.findViewById(R.id.voice_icon);
        Button cancelButton = view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(v -> dismiss());

        builder.setView(view);
        Dialog dialog = builder.create();
        ThemeManager themeManager = ThemeManager.getInstance(context);
        // null for the apply button, since this dialog has only a cancel button.
        applyDialogTheme(themeManager, dialog, view, null, cancelButton, R.string.voice_search_listening);
        icon.setImageDrawable(themeManager.getDrawable(context, ThemeDrawableKey.DIALOG_LISTENING));
        icon.setBackground(themeManager.getDrawable(context, ThemeDrawableKey.DIALOG_LISTENING_BUTTON_PULSE));
        this.messageView.setTextColor(themeManager.getColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR));
        return dialog;
    }

    /**
     * Starts listening once the dialog is created; show() only schedules that, so the start is
     * posted behind it.
     */
    public void startListening() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Covers both a device without recognition and a dialog destroyed before the posted
            // start runs.
            if (this.speechRecognizer != null) {
                try {
                    this.speechRecognizer.startListening(this.recognizerIntent);
                } catch (SecurityException e) {
                    // A SecurityException is reported as a missing permission in a short toast,
                    // and the dialog stays open.
                    Toast.makeText(requireContext(), R.string.permission_missing, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after destroy keeps the posted start from using a released
        // recognizer.
        if (this.speechRecognizer != null) {
            this.speechRecognizer.destroy();
            this.speechRecognizer = null;
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        // After an error the dialog stays open with the changed message; nothing restarts
        // listening, so the user closes it with cancel.
        if (this.messageView != null) {
            this.messageView.setText(R.string.voice_search_not_understood);
        }
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty() && this.listener != null) {
            // Only the first of the recognized alternatives is searched.
            this.listener.openSearch(texts.get(0));
        }
        // dismissAllowingStateLoss is used because the result can arrive after the host saved its
        // state, when a plain dismiss would throw. The dialog closes even when no text came back.
        dismissAllowingStateLoss();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        ArrayList<String> texts = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty() && this.messageView != null) {
            // Shows the first partial hypothesis in place of the listening text.
            this.messageView.setText(texts.get(0));
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    /**
     * Gets the recognized text as a search.
     */
    public interface Listener {
        void openSearch(String text);
    }
}
