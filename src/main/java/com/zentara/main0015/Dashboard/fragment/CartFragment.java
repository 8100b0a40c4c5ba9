/*
 * Shows the user's cart in a RecyclerView and lets them change quantities, remove one item, clear
 * everything or go to checkout. Each action is a Retrofit call carrying a stored-procedure name
 * ("Cart_List", "Cart_Edit", "Cart_Remove" or "Cart_Clear") and a bearer token read from
 * preferences. onResume rebinds the views and, when connected, reloads the list from the server.
 * Each edit, remove or clear that returns code "200" calls onResume again, so the screen ends up
 * showing the server's list. The fragment's _arrCart is rebuilt by every load, shared with the
 * adapter, and passed to checkout.
 */
package com.zentara.main0015.Dashboard.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentara.main0015.ApiCaller.ApiCaller;
import com.zentara.main0015.CheckoutActivity;
import com.zentara.main0015.R;
import com.zentara.main0015.Utility;
import com.zentara.main0015.model.KeyValueObject;
import com.zentara.main0015.model.ProductBannerData;
import com.zentara.main0015.model.RequestArgument;
import com.zentara.main0015.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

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

public class CartFragment extends Fragment {
	/**
	 * Holds the host activity. This initializer runs at construction, before the fragment is
	 * attached, so the value actually used is the one onAttach assigns.
	 */
	private Activity _activity = getActivity();
	 /**
	  * Kept across onCreateView calls so the same inflated layout, and the views looked up from
	  * it, are reused.
	  */
	 View rootView;
	 TextView tvBlank;
	 TextView tvCheckout;
	 RelativeLayout rlItemsClear;
	 RecyclerView lllist;
	 /**
	  * Cart rows from the last successful load. It is null until the first load, replaced by each
	  * later one, and is the list the adapter and the checkout bundle receive.
	  */
	 ArrayList<ProductBannerData> _arrCart;
	 TextView tvItemQty;
	 TextView tvItemClearAll;

	    @Override
	    public void onAttach(Context context) {
	        super.onAttach(context);
	        _activity = getActivity();
	    }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	        // The first call inflates the layout. Later calls reuse it, detaching it from its old
	        // parent first, because a view with a parent cannot be added to a new container.
	        if (rootView == null) {
	        	rootView = inflater.inflate(R.layout.fragment_cart, container, false);
	        } else {
	            if (rootView.getParent() != null) {
	                ((ViewGroup) rootView.getParent()).removeView(rootView);
	            }
	        }
	        return rootView;
	    }

		/**
		 * Runs each time the fragment becomes visible and is also called directly after successful
		 * cart changes, so views and listeners are bound again and the cart reloads. Any exception
		 * is printed and swallowed.
		 */
		public void onResume() {
	        super.onResume();
	        try 
			{
				
				
				// Must run before the request, because the response callback writes to the views
				// looked up here.
				mInitialiseView();
				
				// When offline no request is made and the previous list stays on screen.
				if(Utility.getUtilityInstance().getConnectivityStatus(getActivity()))
					callServiceForGetCart();
				else
				{
					Toast.makeText(getActivity(), "Please check internet connection!", Toast.LENGTH_SHORT).show();
				}
				
				 	
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

	    }
		/**
		 * Looks up the cart views from rootView, gives the list a vertical linear layout, and sets
		 * the clear-all and checkout click handlers; it repeats on every resume.
		 */
		private void mInitialiseView() 
		{
			tvBlank= (TextView) rootView.findViewById(R.id.tvBlank);
			tvCheckout= (TextView) rootView.findViewById(R.id.tvCheckout);
			rlItemsClear= (RelativeLayout) rootView.findViewById(R.id.rlItemsClear);
			lllist= (RecyclerView) rootView.findViewById(R.id.list);
			
			tvItemQty= (TextView) rootView.findViewById(R.id.tvItemQty);
			tvItemClearAll= (TextView) rootView.findViewById(R.id.tvItemClearAll);
			
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false);
			lllist.setLayoutManager(mLayoutManager);
			lllist.setItemAnimator(new DefaultItemAnimator());
			
			// Clear all only opens its confirmation dialog when a connection is available.
			rootView.findViewById(R.id.tvItemClearAll).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(Utility.getUtilityInstance().getConnectivityStatus(getActivity()))
						popupShowMsgForRemoveAllCart();
					else
					{
						Toast.makeText(getActivity(), "Please check internet connection!", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			
			// Checkout passes _arrCart as is under the key "Data"; before any successful load that
			// value is null.
			rootView.findViewById(R.id.tvCheckout).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("Data", _arrCart);
					
					Utility.doStartActivityWithoutFinishBundle(getActivity(),
							CheckoutActivity.class, bundle, "right");
					
				}
			});
			
				
			
		}

		/**
		 * Shows a progress dialog and posts "Cart_List" with no arguments. A "200" response
		 * carries Data as a JSON string whose first element is the array of cart rows.
		 */
		private void callServiceForGetCart() {
			
			 Utility.runProgressDialog(getActivity());
			
			// The token is read from preferences when the request is made, so the latest stored
			// value is sent with the "bearer " prefix.
			RequestInterceptor requestInterceptor = new RequestInterceptor() {
				@Override
				public void intercept(RequestFacade request) {
					request.addHeader("Authorization", "bearer " + Utility.getPreferences(getActivity(), "AccessToken"));
					request.addHeader("Content-Type", "application/json");
				}
			};

			
			RequestArgument requestList = new RequestArgument();
			requestList.setProc("Cart_List");

			OkHttpClient okHttpClient = new OkHttpClient();
			// Both connect and read wait up to five minutes before the failure callback fires.
			okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
			okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

			// BASIC logging writes request and response lines to the log under the given tag.
			RestAdapter restAdapter = new RestAdapter.Builder()
					.setClient(new OkClient(okHttpClient))
					.setEndpoint(Utility.BASE_URL_API)
					.setLog(new RestAdapter.Log() {
						@Override
						public void log(String message) {
							Log.i("Res Location List----", message);
						}
					}).setRequestInterceptor(requestInterceptor)
					.setLogLevel(RestAdapter.LogLevel.BASIC).build();

			ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

			apiCaller.requestCall(requestList, new Callback<UserDetails>() {
				@Override
				public void failure(RetrofitError arg0) {

					// On a network or HTTP error the user sees a generic message and the progress
					// dialog is closed.
					Utility.showMessage("Oops, Something went wrong. Please try again.",
							_activity);

					Utility.stopProgressDialog();
				}

				@Override
				public void success(UserDetails result, Response arg2) {
					Utility.stopProgressDialog();
					try {
						// The code is compared as a string, ignoring case. Any other code is
						// treated as the user not being logged in.
						if (result.getCode().equalsIgnoreCase("200")) {
							
							// Example: Data "[[{row1},{row2}]]" gives an inner array of two rows,
							// a two-item _arrCart and the label "Items (2)". Every field is read
							// with getString, so a missing key throws JSONException, which the
							// catch below only prints.
							JSONArray jsonArray = new JSONArray(result.getData());
							
							if(jsonArray.length()>0)
							{

								// Only the first element of the outer array is used; any further
								// elements are ignored.
								JSONArray jsonInnerArray = jsonArray.getJSONArray(0);

								// A fresh list replaces the old one, so rows from an earlier load
								// never carry over.
								_arrCart = new ArrayList<ProductBannerData>();
								
								for(int i=0; i<jsonInnerArray.length(); i++)
								{
									JSONObject _object = jsonInnerArray.getJSONObject(i);
									
									ProductBannerData _data = new ProductBannerData();
									
									_data.setID(_object.getString("ID"));
									_data.setCode(_object.getString("Code"));
									_data.setName(_object.getString("Name"));
									_data.setPhotoIMG(_object.getString("PhotoIMG"));
									_data.setMRP(_object.getString("MRP"));
									_data.setRate(_object.getString("Rate"));
									_data.setAttribs(_object.getString("Attribs"));
									_data.setQty(_object.getString("Qty"));
									
									_arrCart.add(_data);
								}
								
								try
								{
									tvItemQty.setText("Items ("+_arrCart.size()+")");
									
									// An empty inner array shows the blank message and hides
									// checkout and the clear-all bar. Otherwise the reverse.
									if(_arrCart.size()==0)
									{
										tvBlank.setVisibility(View.VISIBLE);
										tvCheckout.setVisibility(View.GONE);
										rlItemsClear.setVisibility(View.GONE);
										
									}
									else
									{
										tvBlank.setVisibility(View.GONE);
										tvCheckout.setVisibility(View.VISIBLE);
										rlItemsClear.setVisibility(View.VISIBLE);
									}
								}
								catch (Exception e) {
								}
								
								// A new adapter is made for each load and holds the same list
								// instance as the fragment.
								CartAdapter _mAdapterBottom = new CartAdapter(_activity, _arrCart);
								lllist.setAdapter(_mAdapterBottom);
								
								
							}
							else
							{
								// An empty outer array leaves the list adapter untouched and only
								// switches to the empty state.
								tvCheckout.setVisibility(View.GONE);
								rlItemsClear.setVisibility(View.GONE);
								tvBlank.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							// A non-"200" code shows the login prompt and the empty state, without
							// changing _arrCart.
							Toast.makeText(_activity, "Please login for access Cart.", Toast.LENGTH_SHORT).show();
							
							tvBlank.setVisibility(View.VISIBLE);
							tvCheckout.setVisibility(View.GONE);
							rlItemsClear.setVisibility(View.GONE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

		}
		
		/**
		 * Binds cart rows and sends quantity edits. As an inner class it can call the fragment's
		 * remove dialog and onResume; its own _arrCart and _activity fields hide the fragment's
		 * fields of the same names.
		 */
		class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> 
		{

			ArrayList<ProductBannerData> _arrCart;
			Activity _activity;
			
			public CartAdapter(Activity activity, ArrayList<ProductBannerData> _arrCart) 
			{
				this._activity = activity;
				this._arrCart = _arrCart;
				
				
			}
			
			@Override
			public CartAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType) 
			{
				
				View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cart, parent, false);
				return new MyViewHolder(itemView);
			}

			@Override
			public void onBindViewHolder(final CartAdapter.MyViewHolder holder, final int position) 
			{
				// Quantity arrives as a string. A non-numeric value makes parseInt throw while
				// binding. The parsed value is captured for the plus and minus handlers.
				final int Qty = Integer.parseInt(_arrCart.get(position).getQty());
				holder.tvLibraryTitle.setText(_arrCart.get(position).getName());
				holder.tvDetails.setText(_arrCart.get(position).getAttribs());
				holder.tvIteQuantity.setText("Qty : "+Qty);
				holder.tvRate.setText(_arrCart.get(position).getRate());
				
				holder.tvMRP.setText(_arrCart.get(position).getMRP());
				// OR-ing keeps the view's existing paint flags while adding strike-through to the
				// MRP.
				holder.tvMRP.setPaintFlags(holder.tvMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				
				// When MRP equals Rate ignoring case, e.g. "499" and "499", the struck-out MRP is
				// hidden. INVISIBLE keeps its space in the row layout.
				if(_arrCart.get(position).getMRP().equalsIgnoreCase(_arrCart.get(position).getRate()))
				{
					holder.tvMRP.setVisibility(View.INVISIBLE);
				}
				else
				{
					holder.tvMRP.setVisibility(View.VISIBLE);
				}
				
				String ImageProduct = _arrCart.get(position).getPhotoIMG();
				
				// An empty image URL loads the placeholder drawable itself as the photo.
				if (ImageProduct.equalsIgnoreCase("")) 
				{
					Picasso.with(_activity).load(R.drawable.ph)
					.placeholder(R.drawable.ph).into(holder.img_photo);
					
				}
				else
				{
					Picasso.with(_activity).load(ImageProduct)
					.placeholder(R.drawable.ph).into(holder.img_photo);
				}
				
				
				// Position and ID are taken at bind time and passed to the confirmation dialog.
				holder.tvRemove.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						popupShowMsgForRemoveCart(_arrCart.get(position).getID(), position);
						
					}
				});
				
				
				holder.imgAdd.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						// Sends the bound quantity plus one, e.g. 3 becomes 4. The row's displayed
						// quantity changes only after the reload that follows a "200" response.
						int innerQty = Qty;
						innerQty++;
						CallApiForAddRemoveQty(position, innerQty);
						
						
					}

					
				});
				
				holder.imgMinus.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						// Sends the bound quantity minus one, e.g. 3 becomes 2. No bound is
						// applied here, so a quantity of 1 sends 0.
						int innerQty = Qty;
						innerQty--;
						CallApiForAddRemoveQty(position, innerQty);
					}
				});		
				
			}
			
			/**
			 * Posts "Cart_Edit" with the row's ID and the new quantity as a string. A "200"
			 * response reloads the whole fragment through onResume; any other code shows the
			 * server message. Exceptions inside the success handler are ignored.
			 */
			private void CallApiForAddRemoveQty(final int pos, int qty)
			{
				Utility.runProgressDialog(_activity);
				
				
				
				RequestInterceptor requestInterceptor = new RequestInterceptor() {
					@Override
					public void intercept(RequestFacade request) {
						request.addHeader("Authorization", "bearer " + Utility.getPreferences(getActivity(), "AccessToken"));
						request.addHeader("Content-Type", "application/json");
					}
				};

				
				RequestArgument requestList = new RequestArgument();
				requestList.setProc("Cart_Edit");

				// Arguments go in the order ID then Qty.
				ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();
				
				KeyValueObject kvObject1 = new KeyValueObject();
				kvObject1.setKey("ID");
				kvObject1.setValue(_arrCart.get(pos).getID());
				args.add(kvObject1);
				
				KeyValueObject kvObject2 = new KeyValueObject();
				kvObject2.setKey("Qty");
				kvObject2.setValue(qty+"");
				args.add(kvObject2);
				
				requestList.setArgs(args);

				OkHttpClient okHttpClient = new OkHttpClient();
				okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
				okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

				RestAdapter restAdapter = new RestAdapter.Builder()
						.setClient(new OkClient(okHttpClient))
						.setEndpoint(Utility.BASE_URL_API)
						.setLog(new RestAdapter.Log() {
							@Override
							public void log(String message) {
								Log.i("Res Location List----", message);
							}
						}).setRequestInterceptor(requestInterceptor)
						.setLogLevel(RestAdapter.LogLevel.BASIC).build();

				ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

				apiCaller.requestCall(requestList, new Callback<UserDetails>() {
					@Override
					public void failure(RetrofitError arg0) {

						Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);

						Utility.stopProgressDialog();
					}

					@Override
					public void success(UserDetails result, Response arg2) {
						Utility.stopProgressDialog();
						try {
							if (result.getCode().equalsIgnoreCase("200")) {
								// Calling onResume rebinds the views and fetches the list again,
								// which rebuilds this row from server data.
								onResume();
							}
							else
							{
								Toast.makeText(_activity, ""+result.getMessage(), Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							
						}

					}
				});
				
			}

			@Override
			public int getItemCount() 
			{
				// Counts the list given to the constructor, which is the fragment's list from the
				// load that made this adapter.
				return _arrCart.size();
			}
		
			/**
			 * Looks up each row's views once when the row is inflated, so binding only sets
			 * values.
			 */
			public class MyViewHolder extends RecyclerView.ViewHolder 
			{
				TextView tvRate;
				TextView tvMRP;
				TextView tvDetails;
				TextView tvLibraryTitle;
				TextView tvIteQuantity;
				TextView tvRemove;
				ImageView img_photo;
				ImageView imgMinus;
				ImageView imgAdd;
				
			
				public MyViewHolder(View view)
				{
					super(view);
					
					tvRate = (TextView) view.findViewById(R.id.tvRate);
					tvMRP = (TextView) view.findViewById(R.id.tvMRP);
					tvDetails = (TextView) view.findViewById(R.id.tvDetails);
					tvLibraryTitle = (TextView) view.findViewById(R.id.tvLibraryTitle);
					tvIteQuantity = (TextView) view.findViewById(R.id.tvIteQuantity);
					tvRemove = (TextView) view.findViewById(R.id.tvRemove);
					
					img_photo = (ImageView) view.findViewById(R.id.img_photo);
					
					imgMinus = (ImageView) view.findViewById(R.id.imgMinus);
					imgAdd = (ImageView) view.findViewById(R.id.imgAdd);

					
				}

			}

		}
		
		
		/**
		 * Reuses the popup_logout layout, replacing its texts to confirm removing one item. Cancel
		 * only dismisses; confirm dismisses and then sends the removal for the given ID and
		 * position.
		 */
		public void popupShowMsgForRemoveCart(final String id, final int position)
		{
			final Dialog dialogMapMain = new Dialog(getActivity());
			// The transparent window background lets only the layout's own drawing show.
			dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Must come before setContentView, because window features cannot be requested once
			// content has been added.
			dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialogMapMain.setContentView(R.layout.popup_logout);
			dialogMapMain.getWindow().setGravity(Gravity.CENTER);
			// Being cancelable lets back or an outside tap close the dialog without removing
			// anything.
			dialogMapMain.setCancelable(true);
			// Dims the screen behind the dialog to half.
			dialogMapMain.getWindow().setDimAmount(0.5f);
			dialogMapMain.show();

			TextView txtHeader = (TextView) dialogMapMain
					.findViewById(R.id.txtHeader);
			TextView txtMessage = (TextView) dialogMapMain
					.findViewById(R.id.txtMessage);
			TextView txtOkBtn = (TextView) dialogMapMain.findViewById(R.id.txtOkBtn);

			txtHeader.setText(getResources()
					.getString(R.string.app_name));
			
			txtMessage.setText("Are you sure you want to Remove from Cart List?");
			txtOkBtn.setText("Remove");

			dialogMapMain.findViewById(R.id.txtCancelBtn).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogMapMain.dismiss();
						}
					});

			txtOkBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogMapMain.dismiss();
					
					CallAPIForRemoveCartList(id, position);
						
				}
			});

		}
		
		/**
		 * Same dialog as single removal, with clear-all text. Confirming dismisses it and then
		 * sends the request to empty the cart.
		 */
		public void popupShowMsgForRemoveAllCart()
		{
			final Dialog dialogMapMain = new Dialog(getActivity());
			dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialogMapMain.setContentView(R.layout.popup_logout);
			dialogMapMain.getWindow().setGravity(Gravity.CENTER);
			dialogMapMain.setCancelable(true);
			dialogMapMain.getWindow().setDimAmount(0.5f);
			dialogMapMain.show();

			TextView txtHeader = (TextView) dialogMapMain
					.findViewById(R.id.txtHeader);
			TextView txtMessage = (TextView) dialogMapMain
					.findViewById(R.id.txtMessage);
			TextView txtOkBtn = (TextView) dialogMapMain.findViewById(R.id.txtOkBtn);

			txtHeader.setText(getResources()
					.getString(R.string.app_name));
			
			txtMessage.setText("Are you sure you want to clear all from Cart list?");
			txtOkBtn.setText("Clear All");

			dialogMapMain.findViewById(R.id.txtCancelBtn).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogMapMain.dismiss();
						}
					});

			txtOkBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogMapMain.dismiss();
					
					CallAPIForRemoveAllCartList();
						
				}
			});

		}
		
		/**
		 * Posts "Cart_Remove" with one ID argument. A "200" response confirms with a toast, drops
		 * the row locally and reloads; any other code shows the server message.
		 */
		private void CallAPIForRemoveCartList(String id,final int pos) {
			
			 Utility.runProgressDialog(_activity);
			
			
			
			RequestInterceptor requestInterceptor = new RequestInterceptor() {
				@Override
				public void intercept(RequestFacade request) {
					request.addHeader("Authorization", "bearer " + Utility.getPreferences(getActivity(), "AccessToken"));
					request.addHeader("Content-Type", "application/json");
				}
			};

			
			RequestArgument requestList = new RequestArgument();
			requestList.setProc("Cart_Remove");

			ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();
			KeyValueObject kvObject2 = new KeyValueObject();
			kvObject2.setKey("ID");
			kvObject2.setValue(id);
			args.add(kvObject2);
			requestList.setArgs(args);

			OkHttpClient okHttpClient = new OkHttpClient();
			okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
			okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

			RestAdapter restAdapter = new RestAdapter.Builder()
					.setClient(new OkClient(okHttpClient))
					.setEndpoint(Utility.BASE_URL_API)
					.setLog(new RestAdapter.Log() {
						@Override
						public void log(String message) {
							Log.i("Res Location List----", message);
						}
					}).setRequestInterceptor(requestInterceptor)
					.setLogLevel(RestAdapter.LogLevel.BASIC).build();

			ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

			apiCaller.requestCall(requestList, new Callback<UserDetails>() {
				@Override
				public void failure(RetrofitError arg0) {

					Utility.showMessage("Oops, Something went wrong. Please try again.",
							getActivity());

					Utility.stopProgressDialog();
				}

				@Override
				public void success(UserDetails result, Response arg2) {
					Utility.stopProgressDialog();
					try {
						if (result.getCode().equalsIgnoreCase("200")) {
							
							Toast.makeText(getActivity(), "Item successfully removed from Cart list.", Toast.LENGTH_SHORT).show();
							// Removes the row from the fragment's list, which the current adapter
							// also holds. If pos is out of range the exception is swallowed by the
							// catch below, so the reload does not run.
							_arrCart.remove(pos);
							
							// The reload replaces _arrCart with the server's list, so the local
							// removal only matters until that response arrives.
							onResume();
						} 
						else
						{
							Toast.makeText(getActivity(), ""+result.getMessage(), Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						
					}

				}
			});

		}
		
		/**
		 * Posts "Cart_Clear" with no arguments, then on "200" empties the local list and reloads.
		 */
		private void CallAPIForRemoveAllCartList() {
			
			 Utility.runProgressDialog(getActivity());
			
			RequestInterceptor requestInterceptor = new RequestInterceptor() {
				@Override
				public void intercept(RequestFacade request) {
					request.addHeader("Authorization", "bearer " + Utility.getPreferences(getActivity(), "AccessToken"));
					request.addHeader("Content-Type", "application/json");
				}
			};

			
			RequestArgument requestList = new RequestArgument();
			requestList.setProc("Cart_Clear");


			OkHttpClient okHttpClient = new OkHttpClient();
			okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
			okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

			RestAdapter restAdapter = new RestAdapter.Builder()
					.setClient(new OkClient(okHttpClient))
					.setEndpoint(Utility.BASE_URL_API)
					.setLog(new RestAdapter.Log() {
						@Override
						public void log(String message) {
							Log.i("Res Location List----", message);
						}
					}).setRequestInterceptor(requestInterceptor)
					.setLogLevel(RestAdapter.LogLevel.BASIC).build();

			ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

			apiCaller.requestCall(requestList, new Callback<UserDetails>() {
				@Override
				public void failure(RetrofitError arg0) {

					Utility.showMessage("Oops, Something went wrong. Please try again.",
							getActivity());

					Utility.stopProgressDialog();
				}

				@Override
				public void success(UserDetails result, Response arg2) {
					Utility.stopProgressDialog();
					try {
						if (result.getCode().equalsIgnoreCase("200")) {
							
							Toast.makeText(getActivity(), "Cart successfully cleared.", Toast.LENGTH_SHORT).show();
							// The list is null if no load has succeeded yet, so it is only cleared
							// when it exists.
							if (_arrCart != null)
								_arrCart.clear();
							
							// The reload decides the final state. With an empty cart it shows the
							// blank message and hides checkout.
							onResume();
						} 
						else
						{
							Toast.makeText(getActivity(), ""+result.getMessage(), Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						
					}

				}
			});

		}

		
}
