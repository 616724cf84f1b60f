/*
 * Collects card number, security code, expiration and cardholder name, checks them, and posts an
 * authorize-and-capture request to a payment gateway on a background task. The outcome is returned
 * to the calling activity through setResult, and then the activity finishes. Tapping the
 * expiration field opens a month/year picker whose day control is hidden by reflection. The chosen
 * date is kept in mYear/mMonth/mDay and written into the field. The gateway reply reaches
 * paymentSuccessDelegate, which maps the first comma-separated field to a TRANSACTION_* code.
 * Failures reach its onError and become NETWORK_ERROR.
 */
package com.ixberix.vidasana.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.fragment.BaseFragment;
import com.ixberix.vidasana.utils.AlertHelper;
import com.ixberix.vidasana.utils.Delegate;
import com.ixberix.vidasana.utils.Pair;
import com.ixberix.vidasana.utils.Utils;
import com.ixberix.vidasana.utils.net.CloudClient;

import java.io.CharArrayWriter;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class AuthorizePaymentActivity extends Activity {

	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 1;
	/**
	 * Result codes for setResult; 1 to 4 mirror the first reply field mapped in
	 * paymentSuccessDelegate, and NETWORK_ERROR is used by its onError.
	 */
	public static final int TRANSACTION_APPROVED = 1;
	public static final int TRANSACTION_DECLINED = 2;
	public static final int TRANSACTION_ERROR = 3;
	public static final int TRANSACTION_HELDFORREVIEW = 4;
	public static final int NETWORK_ERROR = 5;

	/**
	 * Last picked date, seeded from today in onCreate; the month is 0-based as in Calendar.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private EditText expirationInput;
	private View authorizeView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authorizeView = View.inflate(this, R.layout.authnet_credentials_dialog,
				null);
		setContentView(authorizeView);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		startTransactionAuthorizeNet();
		// Seeding after the listeners are wired still works because the picker is only built on a
		// later tap.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Needs authorizeView already inflated, since every input and the Pay button are looked up
	 * inside it.
	 */
	public void startTransactionAuthorizeNet() {
		final EditText cardInput = (EditText) authorizeView
				.findViewById(R.id.authnet_card_edit);
		final EditText ccvInput = (EditText) authorizeView
				.findViewById(R.id.authnet_ccv_edit);
		expirationInput = (EditText) authorizeView
				.findViewById(R.id.authnet_expiration_edit);

		final EditText fullnameInput = (EditText) authorizeView
				.findViewById(R.id.authnet_fullname_edit);

		// setting data picker
		expirationInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With TYPE_NULL the field takes no typed text, so its value can only come from
				// the picker; the keyboard is then closed before the dialog opens.
				expirationInput.setInputType(InputType.TYPE_NULL);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(expirationInput, InputMethodManager.SHOW_FORCED);
				imm.showSoftInput(expirationInput, InputMethodManager.SHOW_IMPLICIT);
				imm.hideSoftInputFromWindow(expirationInput.getWindowToken(), 0);
				// Managed dialogs are created by onCreateDialog on the first showDialog for an id
				// and reused afterwards.
				showDialog(DATE_DIALOG_ID);
			}
		});

		

		final Button pay = (Button) authorizeView
				.findViewById(R.id.authnet_auth_login_button);
		InputMethodManager keyboard = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(fullnameInput, InputMethodManager.SHOW_IMPLICIT);

		// Returning false lets the Enter key event continue to the view's default handling.
		expirationInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							expirationInput.getWindowToken(), 0);
					showDialog(DATE_DIALOG_ID);
				}
				return false;
			}
		});

		
		// This runs for every touch event, not just a completed tap. Returning false leaves the
		// event with the view, so the click listener above can still fire.
		expirationInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
		    public boolean onTouch(View v, MotionEvent event) {
		     if (v == expirationInput) {
		    	 showDialog(DATE_DIALOG_ID);
		     }
		      return false;
		    }
		  });
		

		ccvInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ccvInput.getWindowToken(), 0);
				}
				return false;
			}
		});
		// Both objects are created once and shared by every Pay tap; doInBackground clears
		// parameters before refilling it, so repeated taps do not pile up entries.
		final CharArrayWriter writer = new CharArrayWriter();
		final ArrayList<Pair<String, Object>> parameters = new ArrayList<Pair<String, Object>>();
		pay.setOnClickListener(new View.OnClickListener() {
			// Holds the progress dialog from onPreExecute so the task's later steps can close it.
			Dialog dialog;

			public void onClick(final View v) {

				// Checks run in order: any empty field, then the card pattern, then the
				// security-code pattern. The first failing check shows one alert and nothing is
				// sent.
				if (cardInput.getText().toString().equals("")
						|| cardInput.getText().toString() == null
						|| expirationInput.getText().toString().equals("")
						|| expirationInput.getText().toString() == null
						|| ccvInput.getText().toString().equals("")
						|| ccvInput.getText().toString() == null
						|| fullnameInput.getText().toString().equals("")
						|| fullnameInput.getText().toString() == null) {

					AlertHelper builder = new AlertHelper(v.getContext());
					builder.setTitle(R.string.failure)
					.setMessage(R.string.errorempty)
					.setNeutralButton(R.string.payment_disabled_dialog_btn,
							new DialogInterface.OnClickListener() {
					public void onClick(
							        DialogInterface dialog,int which) {
					dialog.dismiss();
					}
					});
					Dialog dial = builder.create();
					if (dial != null)
						dial.show();
				}  else if (!cardInput.getText().toString().matches("[0-9]{13,16}")){
					AlertHelper builder = new AlertHelper(v.getContext());
					builder.setTitle(R.string.failure)
					.setMessage(R.string.authorize_field_card)
					.setNeutralButton(R.string.payment_disabled_dialog_btn,
							new DialogInterface.OnClickListener() {
					public void onClick(
							        DialogInterface dialog, int which) {
					dialog.dismiss();
					}
					});
					Dialog dial = builder.create();
					if (dial != null)
						dial.show();
				} else if (!ccvInput.getText().toString().matches("[0-9]{3,4}")){
					AlertHelper builder = new AlertHelper(v.getContext());
					builder.setTitle(R.string.failure)
					.setMessage(R.string.authorize_field_ccv)
					.setNeutralButton(R.string.payment_disabled_dialog_btn,
							new DialogInterface.OnClickListener() {
					public void onClick(
							        DialogInterface dialog, int which) {
					dialog.dismiss();
					}
					});
					Dialog dial = builder.create();
					if (dial != null)
						dial.show();
				} else if (Utils.isOnline(v.getContext())) {
					new AsyncTask<Dialog, Object, Dialog>() {
						// Runs on the UI thread before doInBackground and shows a non-cancelable
						// wait dialog.
						protected void onPreExecute() {
							AlertHelper helper = new AlertHelper(AuthorizePaymentActivity.this);
		            		helper.setCancelable(false)
		            		.enableAppViewerMode(true)
		            		.setTitle(R.string.starttransaction)
		            		.setMessage(R.string.pleasewait);
		            		dialog = helper.createProgress();
		            		if(dialog!=null && !dialog.isShowing())
		            			dialog.show();
						}

						@Override
						protected void onPostExecute(Dialog result) {
							// Runs on the UI thread after doInBackground returns, closing the wait
							// dialog; exceptions from dismissing are caught and printed.
							if(result!=null){
								result.dismiss();
								dialog.dismiss();			
							}
							try{
								result.dismiss();
								dialog.dismiss();
							}catch(Exception e){
								e.printStackTrace();
							}
						}

						@Override
						protected Dialog doInBackground(Dialog... params) {
							try {
								// Fields are filled from string resources for credentials, from
								// the cart total for the amount, from the inputs as typed, and
								// from the application for the currency. They are then posted with
								// paymentSuccessDelegate as the callback.
								parameters.clear();
								parameters.add(new Pair<String, Object>("x_login",
										getString(R.string.authorize_login)));
								parameters.add(new Pair<String, Object>("x_tran_key",
										getString(R.string.authorize_tran_key)));
								parameters.add(new Pair<String, Object>("x_type","AUTH_CAPTURE"));
								parameters.add(new Pair<String, Object>("x_amount",new BigDecimal(Utils.getTotalCart())));
								parameters.add(new Pair<String, Object>("x_card_num",cardInput.getText().toString()));
								// The expiration is sent exactly as updateDate wrote it, trailing
								// space included.
								parameters.add(new Pair<String, Object>("x_exp_date", expirationInput.getText().toString()));
								parameters.add(new Pair<String, Object>("x_card_code",ccvInput.getText().toString()));
								parameters.add(new Pair<String, Object>("x_first_name", fullnameInput.getText().toString()));
								parameters.add(new Pair<String, Object>("x_delim_data", true));
								parameters.add(new Pair<String, Object>("x_version", 3.1));
								parameters.add(new Pair<String, Object>("x_currency_code",BaseFragment.getApplication().getCurrency()));
								CloudClient.postAuthorize(getString(R.string.authorize_gateway_url),
												parameters, writer,
												paymentSuccessDelegate);
							} catch (Exception e) {
								// Any exception while building or posting, such as a cart total
								// that BigDecimal cannot parse, ends in onError and so in
								// NETWORK_ERROR.
								e.printStackTrace();
								paymentSuccessDelegate.onError(null, e);
							}
							// Hands the same progress dialog back as the task result.
							return dialog;
						}
					}.execute(dialog);
				}

			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dateDialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dateDialog = customDatePicker();
			break;
		}
		return dateDialog;
	}

	protected void updateDate() {
		// mMonth is 0-based, so 1 is added and single digits get a leading zero: mMonth 6 gives
		// "07" and mMonth 10 gives "11". The field ends up as MM/YYYY followed by a space.
		int month = (mMonth + 1);
		String monthString = month < 10 ? "0" + month : Integer
				.toString(month);
		String year = Integer.toString(mYear);
		expirationInput.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(monthString).append("/").append(year).append(" "));
	}

	DatePickerDialog.OnDateSetListener mDateSetListner = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The day is stored so the picker reopens on it, though updateDate does not show it.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDate();
		}
	};

	/**
	 * Opens the picker on the stored date and reflects into the dialog's mDatePicker field. Inside
	 * it, the day control (mDayPicker or mDaySpinner) is hidden so only month and year remain.
	 * getDeclaredFields sees only fields declared directly on those runtime classes. If no name
	 * matches or reflection throws, the full picker is returned unchanged.
	 */
	private DatePickerDialog customDatePicker() {
		DatePickerDialog dpd = new DatePickerDialog(this, mDateSetListner,
				mYear, mMonth, mDay);
		try {
			Field[] datePickerDialogFields = dpd.getClass()
					.getDeclaredFields();
			for (Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDatePicker")) {
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField
							.get(dpd);
					Field[] datePickerFields = datePickerDialogField.getType()
							.getDeclaredFields();
					for (Field datePickerField : datePickerFields) {
						if ("mDayPicker".equals(datePickerField.getName())
								|| "mDaySpinner".equals(datePickerField
										.getName())) {
							datePickerField.setAccessible(true);
							Object dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}
				}

			}
		} catch (Exception ex) {
		}
		return dpd;
	}
	
	
	// load the AuthorizeNet post transaction

	private Delegate paymentSuccessDelegate = new Delegate() {
		@Override
		public void onSuccess(String url, Object result) {
			// The reply is treated as comma-separated text. The first field picks the outcome, and
			// on approval the seventh field (index 6) is returned as TRANSACTION_ID.
			String[] arr = result.toString().split(",");
	       
      // Only when the configured gateway name equals "authorize.net", ignoring case, is a result
      // set and the activity finished; otherwise the reply is ignored and the screen stays open.
      if (getString(R.string.payment_getway).equalsIgnoreCase("authorize.net")){		          
	          Intent intentMessage = new Intent();
	       if (arr[0] != null){
	          // A first field other than "1" to "4" matches no case, so finish still runs but the
	          // caller gets the default result.
	          switch (arr[0]) {
	          case "1":
	               intentMessage.putExtra("MESSAGE","Success" );
	               intentMessage.putExtra("TRANSACTION_ID",arr[6] );
	               setResult(TRANSACTION_APPROVED, intentMessage);
	               break;
	          case "2":
	               intentMessage.putExtra("MESSAGE", "Wrong ");
	               setResult(TRANSACTION_DECLINED, intentMessage);
	               break;
	          case "3":
	               intentMessage.putExtra("MESSAGE", "invalid");
	               setResult(TRANSACTION_ERROR, intentMessage);     
	               break;
	          case "4":
	               intentMessage.putExtra("MESSAGE","error" );
	               setResult(TRANSACTION_HELDFORREVIEW, intentMessage);
	               break;       
	          }
	       } else {
	          intentMessage.putExtra("MESSAGE", "system");
	          setResult(TRANSACTION_DECLINED, intentMessage);     
	       }
	       finish();
      }

		}

		@Override
		public void onError(String url, Exception e) {
			// Every error reported by the client or caught in doInBackground ends here with
			// NETWORK_ERROR and a "result" extra of -1.
			Intent intentMessage = new Intent();
			intentMessage.putExtra("result", -1);
			AuthorizePaymentActivity.this.setResult(NETWORK_ERROR,
					intentMessage);
			finish();
		}

	};
	
	private Delegate paymentErrorDelegate = new Delegate() {
		@Override
		public void onSuccess(String url, Object result) {
			// Expects the result to be a Bundle carrying "errorMessage", which is shown in a
			// non-cancelable alert; its onError does nothing.
			Bundle b = (Bundle)result;
			AlertHelper builder2 = new AlertHelper(AuthorizePaymentActivity.this);
			builder2.setCancelable(false)
			.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			builder2.setTitle(R.string.failure).setMessage("2131165345 : "+b.getString("errorMessage"));
			Dialog dial = builder2.create();
			if (dial != null)
				dial.show();
		}

		@Override
		public void onError(String url, Exception e) {
		}
	};
}
