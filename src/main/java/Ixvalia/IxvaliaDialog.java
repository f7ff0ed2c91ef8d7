/*
 * Shows two dialogs for native code on the Activity passed to initDialogs. One is a requester
 * whose button choice goes back as 0 or 1 through nativeGotRequesterAnswer. The other is a
 * single-line text prompt whose result goes to nativeGotTextEntry. Both read the static mActiv, so
 * initDialogs must run first; it is an instance method but sets static state.
 */
package Ixvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class IxvaliaDialog
{
	// Requester stuff
	private static AlertDialog mDialog;
	private static EditText mEditText = null;

	public static Boolean SpecialQuitRequester = false;

	private static Activity mActiv;
	public static int Resource_icon = -1;

	public void initDialogs(Activity Activ)
	{
		mActiv = Activ;
		SpecialQuitRequester = false;
	}
	
	/**
	 * sCaption must not be null, since equals is called on it; the positive button sends 0 and the
	 * negative button sends 1.
	 */
	public static void openAlertRequester(String sCaption, String sMessage, String sPositive, String sNegative)
	{
	    AlertDialog.Builder builder = new AlertDialog.Builder(mActiv);
		// The caption "Quit Game" replaces sMessage and sPositive and adds an Exit button. initDialogs
		// and the OPEN_REQUESTER handler clear SpecialQuitRequester again.
		if (sCaption.equals("Quit Game"))
		{
			SpecialQuitRequester = true;
			sMessage = "End Game, Exit App, or Continue?";
			sPositive = "End Game";
		}
		
	    builder.setMessage(sMessage);
	    // Back presses and outside touches cannot dismiss it, so every answer comes from a button.
	    builder.setCancelable(false);
	    builder.setPositiveButton(sPositive, new DialogInterface.OnClickListener() 
	    {
	    	public void onClick(DialogInterface dialog, int id) 
	    	{
	    		MandLog.dbgmsg("User Pressed Yes.");
				nativeGotRequesterAnswer(0);
	    	}
	    });
		
		if (SpecialQuitRequester)
		{
			// Sends 1 like the negative button, then also moves the whole task to the background.
			builder.setNeutralButton("Exit the App", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					MandLog.dbgmsg("User Pressed Exit.");
					nativeGotRequesterAnswer(1);
					dialog.cancel();
					mActiv.moveTaskToBack(true);
				}
			});
		}
		
		builder.setNegativeButton(sNegative, new DialogInterface.OnClickListener() 
	    {
	    	public void onClick(DialogInterface dialog, int id) 
	    	{
				MandLog.dbgmsg("User Pressed No/Continue.");
				nativeGotRequesterAnswer(1);
				dialog.cancel();
	    	}
	    });

		// Title and icon are set on the built dialog; Resource_icon starts at -1.
		mDialog = builder.create();
	    mDialog.setTitle(sCaption);
	    mDialog.setIcon(Resource_icon);
		mDialog.show();
	}

	public static void openNameRequester(String title, String message, String text)
	{
		AlertDialog.Builder	builder = new AlertDialog.Builder(mActiv);
		builder.setTitle(title);
		builder.setMessage(message);

 		mEditText = new EditText(mActiv);
		mEditText.setText(text);

		mEditText.setSingleLine(true);
 		mEditText.setMaxLines(1);
 		mEditText.setMaxWidth(200);
 		mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

 		builder.setView(mEditText);

 		// Reads mEditText when pressed, so it returns the edited text, not the initial one.
 		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
 		{
 			public void onClick(DialogInterface dialog, int whichButton)
 			{
 				String TheName = mEditText.getText().toString();
 				MandLog.dbgmsg("GotTextEntry (OK): '" + TheName + "'");
 				nativeGotTextEntry(TheName);
 			}
 		});

 		// Runs when the prompt is cancelled, for example with back, because the builder stays
 		// cancelable; native code then receives the fixed string No Name.
 		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				MandLog.dbgmsg("OnCancel!");
				nativeGotTextEntry("No Name");
			}
		});
 	 
 		builder.show();
	}
	
	private static native void nativeGotTextEntry(String TheName);
	private static native void nativeGotRequesterAnswer(int YesOrNo);
}
