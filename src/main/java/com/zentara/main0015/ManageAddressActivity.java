/*
 * Lists the signed-in user's saved addresses and lets them add, edit, remove or pick a default
 * one. Each onResume rewires the views and, when online, posts a "UserAddress_List" request; a
 * "200" reply is parsed into UserDetails rows and stored in _arrAddresses. The inner adapter reads
 * that shared field for every row and sends remove and set-default requests that carry the row's
 * ID as their one argument. Removing edits the stored list in place, while a new default re-runs
 * onResume to fetch a fresh list. Adding and editing open AddNewAddressActivity with a bundle of
 * address fields.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentara.main0015.ApiCaller.ApiCaller;
import com.zentara.main0015.model.KeyValueObject;
import com.zentara.main0015.model.RequestArgument;
import com.zentara.main0015.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class ManageAddressActivity extends Activity
{
	/**
	 * Assigned in setBodyUI and used later by the request callbacks for toasts, messages and the
	 * token lookup.
	 */
	private Activity _activity;
	RecyclerView lllist;
	TextView tvBlank;

	/**
	 * Shared with the adapter, which has no copy of its own. It stays null until a list reply with
	 * a non-empty outer array is parsed.
	 */
	ArrayList<UserDetails> _arrAddresses;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_address);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// setBodyUI runs on every return to this screen, so the list is fetched again after
		// AddNewAddressActivity closes.
		setBodyUI();
	}
	
	private void setBodyUI()
	{
		_activity = this;
		
		// When offline only a toast is shown, and no request is sent on this resume.
		if (Utility.getUtilityInstance().getConnectivityStatus(_activity))
			callServiceForGetAddress();
		else
			Toast.makeText(_activity, "Please check internet connection!", Toast.LENGTH_SHORT).show();
		
		// The list reply arrives through an asynchronous callback, so these views are assigned
		// before it reads them.
		lllist = (RecyclerView) findViewById(R.id.list);
		tvBlank = (TextView) findViewById(R.id.tvBlank);

		// Setting the layout manager and animator again on each resume replaces the previous
		// instances on the same RecyclerView.
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false);
		lllist.setLayoutManager(mLayoutManager);
		lllist.setItemAnimator(new DefaultItemAnimator());
		
		findViewById(R.id.imgBack).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		findViewById(R.id.tvSave).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putString("HeaderName", "Add New Address");
				// The same keys as the edit bundle, but with ID "-1" and blank fields instead of a
				// stored address.
				bundle.putString("ID", "-1");
				bundle.putString("Address1", "");
				bundle.putString("Address2", "");
				bundle.putString("City", "");
				bundle.putString("Country", "");
				bundle.putString("Pincode", "");
				Utility.doStartActivityWithoutFinishBundle(_activity, AddNewAddressActivity.class, bundle, "right");
			}
		});
	}
	
	private void callServiceForGetAddress()
	{
		// The token is read from preferences when the request is built, so a token saved after
		// this screen opened is still picked up.
		RequestInterceptor requestInterceptor = new RequestInterceptor()
		{
			@Override
			public void intercept(RequestFacade request)
			{
				request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity, "AccessToken"));
				request.addHeader("Content-Type", "application/json");
			}
		};	

		RequestArgument requestList = new RequestArgument();
		// The list call names only the procedure and passes no arguments; the server picks the
		// rows from the token.
		requestList.setProc("UserAddress_List");
		
		OkHttpClient okHttpClient = new OkHttpClient();
		// Both timeouts are five minutes, so a stalled call can wait that long before failure()
		// runs.
		okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
		okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

		// A new client and adapter are built for each call; BASIC logging writes the request line
		// and status to logcat.
		RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(Utility.BASE_URL_API)
				.setLog(new RestAdapter.Log()
				{
					@Override
					public void log(String msg)
					{
						Log.i("Res Location List----", msg);
					}
				}).setRequestInterceptor(requestInterceptor).setLogLevel(RestAdapter.LogLevel.BASIC).build();
		ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

		apiCaller.requestCall(requestList, new Callback<UserDetails>()
		{
			@Override
			public void success(UserDetails result, Response response)
			{
				// A new list is built on every successful reply and replaces the field once it is
				// whole. The adapter reads this field directly rather than keeping its own copy, so
				// it always sees whichever list was assigned last.
				ArrayList<UserDetails> arrAddresses = new ArrayList<UserDetails>();
				
				try
				{
					// The status is a string compared without case; any other code only shows the
					// server's message, and the views stay as they were.
					if(result.getCode().equalsIgnoreCase("200"))
					{
						// The data field holds JSON text whose first element is itself an array of
						// address objects; for example, [[{...},{...}]] yields two rows.
						JSONArray jsonArray = new JSONArray(result.getData());
						JSONArray jsonInnerProductDetails;
						if (jsonArray.length() > 0)
						{
							jsonInnerProductDetails = jsonArray.getJSONArray(0);
							for (int i = 0; i < jsonInnerProductDetails.length(); i++)
							{
								JSONObject jsonData = jsonInnerProductDetails.getJSONObject(i);
								
								UserDetails _address = new UserDetails();
								// Each getString throws if a key is missing, which abandons the
								// whole list before the field is replaced.
								_address.setID(jsonData.getString("ID"));
								_address.setUserID(jsonData.getString("UserID"));
								_address.setOrgID(jsonData.getString("OrgID"));
								_address.setDisplayAddress(jsonData.getString("DisplayAddress"));
								_address.setAddressLine1(jsonData.getString("AddressLine1"));
								_address.setAddressLine2(jsonData.getString("AddressLine2"));
								_address.setCity(jsonData.getString("City"));
								_address.setCountry(jsonData.getString("Country"));
								_address.setPincode(jsonData.getString("Pincode"));

								// org.json's getBoolean accepts a JSON boolean or the strings
								// "true" and "false"; anything else throws.
								_address.setDefault(jsonData.getBoolean("IsDefault"));
								arrAddresses.add(_address);
							}
							// The field changes only after every row has parsed.
							_arrAddresses = arrAddresses;
							
							// An inner array with no objects, as in [[]], shows the blank text in
							// place of the list.
							if(_arrAddresses.size() == 0)
							{
								System.out.println("9999999999999999999999999999999999");
								tvBlank.setVisibility(View.VISIBLE);
								lllist.setVisibility(View.GONE);
							}
							else
							{
								System.out.println("88888888888888888888888888888888");
								// A new adapter is attached on every successful load, and it reads
								// the list just assigned.
								ManageAddressAdapter _mAdapterBottom1 = new ManageAddressAdapter(_activity);
								lllist.setAdapter(_mAdapterBottom1);
								tvBlank.setVisibility(View.GONE);
								lllist.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							// An empty outer array "[]" also shows the blank text, but the
							// previous list stays in the field.
							tvBlank.setVisibility(View.VISIBLE);
							lllist.setVisibility(View.GONE);
						}
					}
					else
					{
						// Prefixing with "" means a null message shows as the text "null" rather
						// than throwing.
						Toast.makeText(_activity, ""+result.getMessage(), Toast.LENGTH_SHORT).show();
					}
					
				}
				catch (JSONException e)
				{
					// A parse error is only printed, so the screen keeps whatever it showed
					// before.
					e.printStackTrace();
				}
			}

			@Override
			public void failure(RetrofitError error)
			{
				Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// Utility.doAnim receives "left", the opposite of the "right" used when screens are opened
		// from here.
		super.onBackPressed();
		finish();
		Utility.doAnim(_activity, "left");
	}

	/**
	 * Turns each entry of the activity's _arrAddresses into a row_manage_address row and sends the
	 * per-row remove and set-default requests.
	 */
	class ManageAddressAdapter extends RecyclerView.Adapter<ManageAddressAdapter.MyViewHolder>
	{
		/**
		 * Used for toasts, messages and launching the edit screen; it is set from the constructor.
		 */
		Activity _activity;

		public ManageAddressAdapter(Activity activity)
		{
			this._activity = activity;
		}

		/**
		 * Keeps the row's views looked up once, so binding only sets text and listeners.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder
		{
			TextView tvAddressHeader,tvAddress;
			LinearLayout llSetDefault,llEdit,llRemove;
			
			public MyViewHolder(View view)
			{
				super(view);
				tvAddressHeader = (TextView) view.findViewById(R.id.tvAddressHeader);
				tvAddress = (TextView) view.findViewById(R.id.tvAddress);
				llSetDefault = (LinearLayout) view.findViewById(R.id.llSetDefault);
				llEdit = (LinearLayout) view.findViewById(R.id.llEdit);
				llRemove = (LinearLayout) view.findViewById(R.id.llRemove);
			}
		}
		
		@Override
		public ManageAddressAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_manage_address, parent, false);
			return new MyViewHolder(itemView);
		}

		/**
		 * The listeners below capture the position given at bind time and read the row from
		 * _arrAddresses when clicked.
		 */
		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position)
		{
			System.out.println("Data is---"+_arrAddresses.get(position).IsDefault);
			System.out.println("Data is---"+_arrAddresses.get(position).isDefault());
			// The public IsDefault field decides the header text; the server marks the default row
			// with IsDefault.
			if(_arrAddresses.get(position).IsDefault)
				holder.tvAddressHeader.setText("Default Address");
			else
				holder.tvAddressHeader.setText("Other Address");
					
			holder.tvAddress.setText(_arrAddresses.get(position).getDisplayAddress());
			
			// Sends the row's ID at once, with no confirmation step.
			holder.llSetDefault.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CallAPIForSetDefault(_arrAddresses.get(position).getID());
				}
			});
			
			holder.llEdit.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					bundle.putString("HeaderName", "Edit Address");
					// The "" prefix turns each value into a string, so a null getter result
					// becomes the text "null".
					bundle.putString("ID", ""+_arrAddresses.get(position).getID());
					bundle.putString("Address1", ""+_arrAddresses.get(position).getAddressLine1());
					bundle.putString("Address2", ""+_arrAddresses.get(position).getAddressLine2());
					bundle.putString("City", ""+_arrAddresses.get(position).getCity());
					bundle.putString("Country", ""+_arrAddresses.get(position).getCountry());
					bundle.putString("Pincode", ""+_arrAddresses.get(position).getPincode());
					
					Utility.doStartActivityWithoutFinishBundle(_activity, AddNewAddressActivity.class, bundle, "right");
				}
			});
			
			holder.llRemove.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Removal waits for the user to confirm in a popup; the position is passed on
					// so the row can be dropped locally on success.
					popupShowMsgForRemoveAddress(_arrAddresses.get(position).getID(), position);
				}
			});
		}
		
		/**
		 * Reuses the popup_logout layout, replacing its header, message and confirm text. Cancel
		 * only dismisses; confirm dismisses and then sends the removal.
		 */
		public void popupShowMsgForRemoveAddress(final String id, final int position)
		{
			final Dialog dialogMapMain = new Dialog(_activity);
			// The window is transparent, so only the popup layout's own background is visible.
			dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogMapMain.setContentView(R.layout.popup_logout);
			dialogMapMain.getWindow().setGravity(Gravity.CENTER);
			// The back key closes the popup without removing anything.
			dialogMapMain.setCancelable(true);
			dialogMapMain.getWindow().setDimAmount(0.5f);
			dialogMapMain.show();

			TextView txtHeader = (TextView) dialogMapMain.findViewById(R.id.txtHeader);
			TextView txtMessage = (TextView) dialogMapMain.findViewById(R.id.txtMessage);
			TextView txtOkBtn = (TextView) dialogMapMain.findViewById(R.id.txtOkBtn);

			txtHeader.setText("Grailz");
			txtMessage.setText("Are you sure you want to remove it from address list?");
			txtOkBtn.setText("Remove");
			
			dialogMapMain.findViewById(R.id.txtCancelBtn).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialogMapMain.dismiss();
				}
			});

			txtOkBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialogMapMain.dismiss();
					
					CallAPIForRemoveAddress(id, position);
				}
			});
		}
		
		/**
		 * A progress dialog covers the call and is stopped in both success and failure.
		 */
		private void CallAPIForRemoveAddress(String id, final int pos)
		{
			Utility.runProgressDialog(ManageAddressActivity.this);
	        
	        RequestInterceptor requestInterceptor = new RequestInterceptor()
	        {
	            @Override
	            public void intercept(RequestFacade request)
	            {
	                request.addHeader("Authorization", "bearer " + Utility.getPreferences(ManageAddressActivity.this, "AccessToken"));
	                request.addHeader("Content-Type", "application/json");
	            }
	        };  

	        RequestArgument requestList = new RequestArgument();
	        requestList.setProc("UserAddress_Remove");

	        // The ID is the only argument, sent as a key-value pair named "ID".
	        ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();
	        KeyValueObject kvObject2 = new KeyValueObject();
	        kvObject2.setKey("ID");
	        kvObject2.setValue(id);
	        args.add(kvObject2);
	             
	        requestList.setArgs(args);

	        OkHttpClient okHttpClient = new OkHttpClient();
	        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
	        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

	        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(Utility.BASE_URL_API)
	                .setLog(new RestAdapter.Log()
	                {
	                    @Override
	                    public void log(String msg)
	                    {
	                        Log.i("Res Location List----", msg);
	                    }
	                }).setRequestInterceptor(requestInterceptor).setLogLevel(RestAdapter.LogLevel.BASIC).build();
	        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

	        apiCaller.requestCall(requestList, new Callback<UserDetails>()
	        {
	            @Override
	            public void success(UserDetails result, Response response)
	            {
	                Utility.stopProgressDialog();
	                try
	                {
	                    if (result.getCode().equalsIgnoreCase("200"))
	                    {
	                        Toast.makeText(ManageAddressActivity.this, "Address successfully removed.", Toast.LENGTH_SHORT).show();
	                        
			                // The row is dropped locally instead of reloading; for example,
			                // removing position 1 of 3 leaves two rows, and every row is rebound.
			                _arrAddresses.remove(pos);
			            	notifyDataSetChanged();
			            	// After the last row goes, the blank text is made visible.
			            	if (_arrAddresses.size() == 0)
			            		tvBlank.setVisibility(View.VISIBLE);

	                    } else
	                        Toast.makeText(_activity, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
	                } catch (Exception ex) {
	                }
	            }

	            @Override
	            public void failure(RetrofitError error)
	            {
	            	Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
					Utility.stopProgressDialog();
	            }
	        });
		}
		
		/**
		 * On success this calls the activity's onResume, which reloads the whole list so every
		 * row's header reflects the new default.
		 */
		private void CallAPIForSetDefault(String id)
		{
			Utility.runProgressDialog(ManageAddressActivity.this);
	        
	        RequestInterceptor requestInterceptor = new RequestInterceptor()
	        {
	            @Override
	            public void intercept(RequestFacade request)
	            {
	                request.addHeader("Authorization", "bearer " + Utility.getPreferences(ManageAddressActivity.this, "AccessToken"));
	                request.addHeader("Content-Type", "application/json");
	            }
	        };  

	        RequestArgument requestList = new RequestArgument();
	        requestList.setProc("UserAddress_SetDefault");

	        ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();
	        KeyValueObject kvObject2 = new KeyValueObject();
	        kvObject2.setKey("ID");
	        kvObject2.setValue(id);
	        args.add(kvObject2);
	             
	        requestList.setArgs(args);

	        OkHttpClient okHttpClient = new OkHttpClient();
	        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
	        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

	        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(Utility.BASE_URL_API)
	                .setLog(new RestAdapter.Log()
	                {
	                    @Override
	                    public void log(String msg)
	                    {
	                        Log.i("Res Location List----", msg);
	                    }
	                }).setRequestInterceptor(requestInterceptor).setLogLevel(RestAdapter.LogLevel.BASIC).build();
	        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

	        apiCaller.requestCall(requestList, new Callback<UserDetails>()
	        {
	            @Override
	            public void success(UserDetails result, Response response)
	            {
	                Utility.stopProgressDialog();
	                try
	                {
	                    // A non-"200" code only shows the server's message, and the list is not
	                    // reloaded.
	                    if (result.getCode().equalsIgnoreCase("200"))
	                    {
	                        Toast.makeText(_activity, "Address setting successfully updated.", Toast.LENGTH_SHORT).show();
	                        
				        	onResume();
	                    } 
	                    else
	                        Toast.makeText(_activity, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
	                } catch (Exception ex) {
	                }
	            }

	            @Override
	            public void failure(RetrofitError error)
	            {
	            	Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
					Utility.stopProgressDialog();
	            }
	        });
		}

		/**
		 * The count comes from the shared field; this adapter is attached only after that field
		 * holds a non-empty list.
		 */
		@Override
		public int getItemCount()
		{
			return _arrAddresses.size();
		}
	}
}
