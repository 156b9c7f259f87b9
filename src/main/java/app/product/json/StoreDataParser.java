/*
 * Turns JSON responses from the store backend into model objects and into static settings held by
 * AppConfig, AppResources and a few other classes. loadStoreConfig is the central step: it reads
 * the store config and fills those static fields, keeps the "pages" object through
 * AppConfig.setUserJson, and builds the category tree through parseCategories. loadPage later
 * reads that stored "pages" object, and translateCategories rewrites the stored categories, so
 * both depend on loadStoreConfig having run first. parseFilters and parseFilterList publish their
 * result by assigning FilterActivity.filters instead of returning it. Most parsers catch their own
 * exceptions and return whatever they built before the failure.
 */
package app.product.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.Html;
import android.util.Log;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Address2;
import app.cart.model.AuthToken;
import app.cart.model.Category;
import app.cart.model.CartItem;
import app.cart.model.CartLine;
import app.cart.model.Attribute;
import app.cart.model.DisplayConfig;
import app.cart.model.Page;
import app.cart.model.Rating;
import app.cart.model.Section;
import app.cart.model.Setting;
import app.cart.model.Shipment;
import app.cart.model.ShippingRate;
import app.chat.ChatLauncher;
import app.chat.RewardLoader;
import app.chat.VariantResolver;
import app.storage.DatabaseHelper;
import app.storage.PriceCalculator;
import app.storage.PrefsHelper;

import app.crash.reporting.CrashReporter;

import com.mimowigs.R;
import com.qualaro.robin.activity.FilterActivity;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Analytics;
import com.qualaro.utils.MyApplication;
import com.qualaro.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the one piece of shared state is pricingHelper, and the other side
 * effects go to static fields of other classes.
 */
public class StoreDataParser {
	
	/**
	 * Replaced by a new DatabaseHelper for every product parsed with a non-null context, so it
	 * holds the helper from the last such product.
	 */
	static DatabaseHelper pricingHelper;

	
	/**
	 * Builds one CartItem per array element. Each element has its own try, so an element missing a
	 * required key ("productName", "imageUrl" or "sellingPrice") is logged with its index and left
	 * out, and later elements still parse. A null array makes length() throw inside the outer try,
	 * which yields an empty list.
	 */
	public static List<CartItem> parseProducts(JSONArray resultJsonArray, Context context) {

		List<CartItem> p_list = new ArrayList<CartItem>();
		CartItem product = null;
		

		try {
			// A new list is created inside the discounts branch for each product that has
			// discounts, so products never share a bundle list; a product without "discounts" gets
			// no bundles set at all.
			ArrayList<Rating> vol_price_list = new ArrayList<Rating>();
			for (int i = 0; i < resultJsonArray.length(); i++) {

				try {
					JSONObject productObject = (JSONObject) resultJsonArray
							.get(i);

					product = new CartItem();

					// The decoded name can be replaced below by a translation looked up through
					// "translate_key".
					product.setProductName(AppUtils.decodeText(productObject.getString("productName")));
					product.setOptionString(productObject.getString("imageUrl"));
					if (productObject.has("vendor")) {
						product.setTitle(productObject.getString("vendor"));
					}
					if (productObject.has("sub_title")) {
						product.setDescription(productObject.getString("sub_title"));
					}
					if (productObject.has("option_value")) {
						product.setVariantTitle(productObject.getString("option_value"));
					}
					if (productObject.has("option_string")) {
						product.setVariantId(productObject.getString("option_string"));
					}
					product.setPrice((float) productObject.getDouble("sellingPrice"));
					// The final price starts equal to the selling price; nothing else in this
					// method changes it.
					product.setFinalPrice(product.getPrice());
					if (productObject.has("retailPrice")) {
						product.setRegularPrice((float) productObject.getDouble("retailPrice"));
					} else {
						product.setRegularPrice(product.getPrice());
					}
					// Keeps the regular price at or above the selling price: sellingPrice 40 with
					// retailPrice 30 ends with regularPrice 40, while retailPrice 55 stays 55.
					if (product.regularPrice < product.price) {
						product.regularPrice = product.price;
					}
					// "productId" wins over "id"; if neither key is present the product id is left
					// unset.
					if (productObject.has("productId")) {
						product.setProductId(productObject.getString("productId"));
					} else if (productObject.has("id")) {
						product.setProductId(productObject.getString("id"));
					}
					// The "url" value goes through setOptionValue and falls back to an empty
					// string, so this field is never left unset.
					if (productObject.has("url")) {
						product.setOptionValue(productObject.getString("url"));
					} else {
						product.setOptionValue("");
					}
					if(productObject.has("hasOptions")){
						product.setSelected(productObject.getBoolean("hasOptions"));
					}
					// A quantity of 0 or less marks the product unavailable, and a missing
					// "quantity" key marks it available.
					if (productObject.has("quantity")) {
						product.setMaxOrderQuantity(productObject.getInt("quantity"));
						if(product.getMaxOrderQuantity()>0){
							product.setAvailable(true);
						}else{
							product.setAvailable(false);
						}
					} else {
						product.setAvailable(true);
					}
					// "available_quantity" is read after "quantity" and overrides it.
					if (productObject.has("available_quantity")) {
						product.setMaxOrderQuantity(productObject.getInt("available_quantity"));
						if(product.getMaxOrderQuantity()>0){
							product.setAvailable(true);
						}else{
							product.setAvailable(false);
						}
					}
					if (productObject.has("shippingTime")) {
						product.setFulfillment(productObject.getString("shippingTime"));
					}
					if (productObject.has("productType")) {
						product.setProductType(productObject.getString("productType"));
					}

					// The translation lookup has its own try, so a failure keeps the decoded name
					// and does not drop the product.
					try {
						if (productObject.has("translate_key")) {
							product.setProductName(AppSettings
									.getStaticTextOrDefault(productObject.getString("translate_key"), product.getProductName()));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// Each discount's "quantity" arrives as a string and goes through
					// Integer.parseInt; a value such as "5+" throws, which drops the whole product
					// through the per-element catch.
					if (productObject.has("discounts")) {
						vol_price_list = new ArrayList<Rating>();
						JSONArray discountsArray = productObject
								.getJSONArray("discounts");
						for (int j = 0; j < discountsArray.length(); j++) {
							Rating vol = new Rating();
							JSONObject discountObject = (JSONObject) discountsArray
									.get(j);
							vol.setCount(Integer.parseInt(discountObject.getString("quantity")));
							vol.setAverage(PriceFormatter.parsePrice(discountObject
									.getString("price")));
							vol_price_list.add(vol);
						}

						product.setBundles(vol_price_list);
					}
					// Recalculating the price needs a Context for the DatabaseHelper; with a null
					// context the regular price keeps the clamped JSON value.
					if (context != null) {
						pricingHelper = new DatabaseHelper(context);
						// calculateRegularPrice is called twice; the first result is discarded and only
						// the second is stored.
						PriceCalculator.calculateRegularPrice(product, pricingHelper);
						product.setRegularPrice(PriceCalculator.calculateRegularPrice(product, pricingHelper));
 					}

					
					// Reached only if every required read above succeeded.
					p_list.add(product);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("Product exception", i
							+ " is the index where exception is happening");
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return p_list;
	}

	/**
	 * Copies the app keys into Shipment fields in a fixed order. A missing required key stops the
	 * copy at that point, and the partly filled object is still returned; "email" is the only
	 * optional key.
	 */
	public static Shipment parseAppInfo(JSONObject appObject) {

		Shipment appInfo = new Shipment();
		try {
			appInfo.setMethod(appObject.getString("appid"));
			appInfo.setLabel(appObject.getString("code"));
			appInfo.setStatus(appObject.getString("name"));
			appInfo.setCarrier(appObject.getString("logo"));
			appInfo.setShipDate(appObject.getString("website"));
			appInfo.setTrackingUrl(appObject.getString("platform"));
			appInfo.setNotes(appObject.getString("desc"));
			appInfo.setTrackingNumber(appObject.getString("customer_name"));
			if(appObject.has("email")){
				appInfo.setService(appObject.getString("email"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return appInfo;
	}
	
	/**
	 * Fills the list only when "status" is exactly "success"; any other status, or a missing one,
	 * gives an empty list.
	 */
	public static ArrayList<Shipment> parseApps(JSONObject jsonObject){
		
		ArrayList<Shipment> apps = new ArrayList<Shipment>();
		
		try {
			// A missing "status" key throws here, so the result is the empty list.
			if(jsonObject.getString("status").equals("success")){
				JSONArray appsJsonArray = jsonObject.getJSONArray("apps");
					for(int i=0;i<appsJsonArray.length();i++){
						JSONObject appObject = (JSONObject)appsJsonArray.get(i);
						apps.add(parseAppInfo(appObject));
					}
			}
		} catch (Exception e) {
			// a malformed response yields the apps parsed so far
		}
		
		return apps;
	}
	
	/**
	 * Each country becomes a Section: its name is the title and its code the subtitle, and its
	 * provinces become SectionItem(name, code) entries. A country missing any of these keys ends
	 * the loop, and the countries already parsed are kept.
	 */
	public static List<Section> parseCountries(JSONObject obj) {
		List<Section> country_list = new ArrayList<Section>();
		Section mSection;
		try {
			JSONArray resultJsonArray = obj.getJSONArray("countries");
			int size = resultJsonArray.length();
			for (int i = 0; i < size; i++) {
				mSection = new Section();
				mSection.setTitle(resultJsonArray.getJSONObject(i).getString("name"));
				mSection.setSubtitle(resultJsonArray.getJSONObject(i).getString("code"));
				JSONArray pro = resultJsonArray.getJSONObject(i)
						.getJSONArray("provinces");
				ArrayList<Section.SectionItem> pro_list = new ArrayList<Section.SectionItem>();
				for (int j = 0; j < pro.length(); j++) {
					String name = pro.getJSONObject(j).getString("name");
					String code = pro.getJSONObject(j).getString("code");
					pro_list.add(new Section.SectionItem(name, code));
				}
				mSection.setItems(pro_list);
				country_list.add(mSection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return country_list;
	}

	/**
	 * Maps each "data" entry to a Setting with the "available" flag and the "message" text. Both
	 * keys are required; the first bad entry ends the loop and keeps the earlier ones.
	 */
	public static List<Setting> parseAvailability(JSONObject jsonObject){
		List<Setting> statusList = new ArrayList<Setting>();
		Setting status;
		try {
			JSONArray statusArray = jsonObject.getJSONArray("data");
			for(int i=0;i<statusArray.length();i++){
				JSONObject object = statusArray.getJSONObject(i);
				status = new Setting();
				status.setEnabled(object.getBoolean("available"));
				status.setValue(object.getString("message"));
				statusList.add(status);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return statusList;
	}
	
	/**
	 * "hasFilter" is read only when AppConfig.showTabs is on. When hasFilters ends up true nothing
	 * is parsed and FilterActivity.filters keeps its old value. Otherwise a non-empty "filters"
	 * array is passed to parseFilterList, and failing that the "facets" object is used.
	 */
	public static void parseFilters(JSONObject resultjObj){
		List<Page> filterMasterList = new ArrayList<Page>();
		List<Page.PageItem> pList;
		Page.PageItem p;
		boolean hasFilters = false;
		try{
			if(AppConfig.showTabs){
				// If "hasFilter" is missing this throws before hasFilters changes, so the catch
				// leaves it false and an empty list is published.
				hasFilters = resultjObj.getBoolean("hasFilter");
			}else{
				hasFilters = false;
			}
				if(!hasFilters){
				if(resultjObj.has("filters") && resultjObj.getJSONArray("filters").length()>0){
					parseFilterList(resultjObj);
					// parseFilterList assigns FilterActivity.filters itself, so returning here
					// skips the assignment at the end of this method.
					return;
				}
				// Every facet key becomes a page. "price" holds an array of objects: each object's
				// whole JSON text becomes the label and its "count" the position. Every other
				// facet maps value names to counts, so {"color":{"red":3}} becomes page "color"
				// with one item labelled "red" at position 3.
				JSONObject obj = resultjObj.getJSONObject("facets");
				for (int i = 0; i < obj.names().length(); i++) {
					String facetName = obj.names().get(i).toString();
					Page page;
					pList = new ArrayList<Page.PageItem>();
					if (facetName.equals("price")) {
						page = new Page();
						JSONArray priceList = obj.getJSONArray("price");
						page.setTitle("price");
						for (int k = 0; k < priceList.length(); k++) {
							JSONObject priceObj = priceList.getJSONObject(k);
							p = new Page.PageItem();
							p.setLabel(priceObj.toString());
							p.setPosition(priceObj.getInt("count"));
							pList.add(p);
						}
					} else {
						JSONObject arrObj = obj.getJSONObject(facetName);
						page = new Page();
						page.setTitle(facetName);
						JSONArray jsonNames = arrObj.names();
						for (int j = 0; j < jsonNames.length(); j++) {
							String sectionName = jsonNames.get(j).toString();
							p = new Page.PageItem();
							p.setLabel(sectionName);
							p.setPosition(arrObj.getInt(sectionName));
							pList.add(p);
						}
					}
					// A facet with no values adds no page.
					if(pList.size()>0){
						page.setItems(pList);
						filterMasterList.add(page);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The assignment comes after the catch, so a failure partway still publishes the pages
		// collected before it.
		if(!hasFilters){
			FilterActivity.filters = filterMasterList;
		}
		
	}
	
	/**
	 * Has three catch levels. A bad value is skipped, a filter missing "title", "alias" or
	 * "values" is skipped, and a missing "filters" array gives an empty list.
	 * FilterActivity.filters is always replaced by the result.
	 */
	public static void parseFilterList(JSONObject resultjObj){
		List<Page> filterMasterList = new ArrayList<Page>();
		try{
			JSONArray filtersArray = resultjObj.getJSONArray("filters");
			for(int i=0;i<filtersArray.length();i++){
			try{
				
				JSONObject object = (JSONObject)filtersArray.get(i);
				List<Page.PageItem> pList = new ArrayList<Page.PageItem>();
				Page page = new Page();
				page.setTitle(object.getString("title"));
				page.setSubtitle(object.getString("alias"));
				JSONArray list = object.getJSONArray("values");
					for(int j=0;j<list.length();j++){
						try{
							JSONObject nestedObject = (JSONObject)list.get(j);
							Page.PageItem filterItem = new Page.PageItem();
							// The label comes from "name", then "title", then an empty string.
							// "alias" is stored through setImageUrl and "count" through
							// setPosition; both are required.
							if(nestedObject.has("name")){
								filterItem.setLabel(nestedObject.getString("name"));
							}else if(nestedObject.has("title")){
								filterItem.setLabel(nestedObject.getString("title"));
							}else{
								filterItem.setLabel("");
							}
							filterItem.setImageUrl(nestedObject.getString("alias"));
							filterItem.setPosition(nestedObject.getInt("count"));
							pList.add(filterItem);
						}catch(Exception e){
							e.printStackTrace();
						}
					
				}
					// A filter whose values all failed adds no page.
					if(pList.size()>0){
						page.setItems(pList);
						filterMasterList.add(page);
					}
			}catch(Exception e){
				e.printStackTrace();
			}
		
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		FilterActivity.filters = filterMasterList;
	}
	
	/**
	 * A missing "keywords" array throws JSONException to the caller because that read sits outside
	 * the try. Each element is turned into a string, so a numeric keyword 42 becomes "42".
	 */
	public static List<String> parseKeywords(JSONObject resultjObj)
			throws JSONException {
		List<String> keywordsList = new ArrayList<String>();
		JSONArray jar = resultjObj.getJSONArray("keywords");
		try {
			for (int i = 0; i < jar.length(); i++) {
				keywordsList.add(jar.get(i).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keywordsList;
	}
	
	/**
	 * Copies "title", "message", "type" and "value" from each "data" entry into an Address2. All
	 * four keys are required, and the first bad entry ends the loop while keeping the earlier
	 * ones.
	 */
	public static List<Address2> parseNotifications(JSONObject jsonObject){
		List<Address2> listNotification = new ArrayList<Address2>();
		Address2 notification;
		try{
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for(int i=0;i<jsonArray.length();i++){
				notification = new Address2();
				JSONObject object = jsonArray.getJSONObject(i);
				notification.setCity(object.getString("title"));
				notification.setName(object.getString("message"));
				notification.setStreet(object.getString("type"));
				notification.setZip(object.getString("value"));
				listNotification.add(notification);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return listNotification;
	}
	

	
	/**
	 * The defaults are set before the try, so any failure still returns rating 0, count 0 and a
	 * review list. "rating" arrives as a string and goes through Float.parseFloat.
	 */
	public static CartItem parseProductReviews(JSONObject object){
		CartItem p = new CartItem();
		List<ShippingRate> list = new ArrayList<ShippingRate>();
		p.setWeight(0.0f);
		p.setMinQuantity(0);
		p.setQuantity(0);
		p.setRates(list);
		try{
			p.setWeight(Float.parseFloat(object.getString("rating")));
			for(int i=0;i<object.getJSONArray("reviews").length();i++){
				// Each review is caught on its own, so a review missing a key is skipped and the
				// rest still load.
				try{
					ShippingRate r = new ShippingRate();
					JSONObject r_object = object.getJSONArray("reviews").getJSONObject(i);
					r.setName(r_object.getString("customer_name"));
					r.setMethod(r_object.getString("content"));
					r.setZone(r_object.getString("title"));
					r.setLabel(r_object.getString("date"));
					r.setAmount((float)r_object.getDouble("rating"));
					list.add(r);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			p.setRates(list);
			// Without "review_count" the count is the number of reviews that parsed: 4 reviews
			// with 1 bad one give 3.
			if(object.has("review_count")){
				p.setQuantity(Integer.parseInt(object.getString("review_count")));
			}else{
				p.setQuantity(list.size());
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return p;
	}
	
	/**
	 * Writes the bar's background, text and tint colors into three static AuthToken fields, so
	 * each call overwrites them for all pages. It then maps the items into AuthToken objects. A
	 * missing color key ends the method before any item is read, which returns an empty list.
	 */
	private static List<AuthToken> parseBottomBar(JSONObject object){
		List<AuthToken> list = new ArrayList<AuthToken>();
		try{
			JSONObject config = object.getJSONObject("config");
			AuthToken.apiKey = config.getString("bg_color");
			AuthToken.apiSecret = config.getString("text_color");
			AuthToken.apiEndpoint = config.getString("tint_color");
			
			JSONArray itemArray = object.getJSONArray("items");
			for(int i=0;i<itemArray.length();i++){
				JSONObject itemObject = itemArray.getJSONObject(i);
				AuthToken bottomBarItem = new AuthToken();
				bottomBarItem.setUserName(itemObject.getString("image"));
				bottomBarItem.setPassword(itemObject.getString("page_handle"));
				bottomBarItem.setSessionId(itemObject.getString("title"));
				list.add(bottomBarItem);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Returns false for a null object or for any exception that reaches the outer catch, and
	 * reports such an exception to CrashReporter; otherwise it returns true. The "addonflags"
	 * block runs first because later steps read the flags it sets: customerChatEnabled for chat,
	 * and isWishlistEnabled, set from "isForceUpdate", for the forced update check.
	 */
	public static boolean loadStoreConfig(JSONObject jsonObject, Context mContext){
		boolean returnVal = false;
		
		if(jsonObject==null)
			return returnVal;
		
		try {

			// Accepts either spelling of the app id key; if both are missing the method returns
			// false.
			if(jsonObject.has("appid")){
				AppResources.appId = jsonObject.getString("appid");
			}else{
				AppResources.appId = jsonObject.getString("appId");
			}
			JSONObject addonObject = null;
			// Reset before the flags are read, so a response without "addonflags", or one whose
			// flag parsing fails early, turns the forced update check off.
			AppResources.isWishlistEnabled = false;
			returnVal = false;
			
			if(jsonObject.has("addonflags")){
				
				// The first four flags and "isForceUpdate" are required. If an earlier required
				// read fails, this catch skips every flag after it, but the rest of the config
				// still loads.
				try {
					addonObject = jsonObject.getJSONObject("addonflags");
					
					AppConfig.abandonedCartEnabled = addonObject.getBoolean("abandonedCartEnabled");
					
					AppConfig.isSyncing = addonObject.getBoolean("rateUsEnabled");
					
					AppConfig.sortFilterEnabled = addonObject.getBoolean("sortFilterEnabled");
					
					AppConfig.suggestionsEnabled = addonObject.getBoolean("suggestionsEnabled");
					
					if(addonObject.has("cleverTapEnabled")){
						AppConfig.isTrial = addonObject.getBoolean("cleverTapEnabled");
					}
					
					if(addonObject.has("deliveryOptionsEnabled")){
						AppConfig.deliveryOptionsEnabled = addonObject.getBoolean("deliveryOptionsEnabled");
					}
					
					if(addonObject.has("nativeCheckoutProcessEnabled")){
						AppConfig.nativeCheckoutEnabled = addonObject.getBoolean("nativeCheckoutProcessEnabled");
					}
					
					if(addonObject.has("agePopupEnabled")){
						AppConfig.agePopupEnabled = addonObject.getBoolean("agePopupEnabled");
					}
					
					if(addonObject.has("deliveryAreaEnabled")){
						AppConfig.deliveryAreaEnabled = addonObject.getBoolean("deliveryAreaEnabled");
					}
					
					if(addonObject.has("deliverySlotEnabled")){
						AppConfig.deliverySlotEnabled = addonObject.getBoolean("deliverySlotEnabled");
					}
					
					if(addonObject.has("rewardEnabled")){
						AppConfig.rewardEnabled = addonObject.getBoolean("rewardEnabled");
					}
					
					if(addonObject.has("showLineItemCount")){
						AppConfig.isFirstRun = addonObject.getBoolean("showLineItemCount");
					}
					
					if(addonObject.has("branchSDKEnabled")){
						AppConfig.enableReviews = addonObject.getBoolean("branchSDKEnabled");
					}
					
					if(addonObject.has("customerChatEnabled")){
						AppConfig.customerChatEnabled = addonObject.getBoolean("customerChatEnabled");
					}
					
					if(addonObject.has("viaEnabled")){
						AppConfig.enableLogin = addonObject.getBoolean("viaEnabled");
					}
					
					if(addonObject.has("nativeCheckoutProcessEnabled")){
						AppConfig.nativeCheckoutEnabled = addonObject.getBoolean("nativeCheckoutProcessEnabled");
					}
					
					if(addonObject.has("postAffiliateProEnabled")){
						AppConfig.showWishlist = addonObject.getBoolean("postAffiliateProEnabled");
					}
					if(addonObject.has("quantityBreaksEnabled")){
						AppConfig.showNotifications = addonObject.getBoolean("quantityBreaksEnabled");
					}
					if(addonObject.has("blogEnabled")){
						AppConfig.enableRating = addonObject.getBoolean("blogEnabled");
					}
					if(addonObject.has("shareCollectionEnabled")){
						AppConfig.showSearch = addonObject.getBoolean("shareCollectionEnabled");
					}
					if(addonObject.has("browserDeeplinkEnabled")){
						AppConfig.enableMaps = addonObject.getBoolean("browserDeeplinkEnabled");
					}
					if(addonObject.has("refreshCartEnabled")){
						AppConfig.showSplash = addonObject.getBoolean("refreshCartEnabled");
					}

					if(addonObject.has("productReviewsEnabled")){
						AppConfig.enableProductReviews = addonObject.getBoolean("productReviewsEnabled");
					}

					if(addonObject.has("customProductOptionsEnabled")){
						AppConfig.isSearchOpen = addonObject.getBoolean("customProductOptionsEnabled");
					}
					
					if(addonObject.has("multiVendorCheckoutEnabled")){
						AppConfig.enableSignup = addonObject.getBoolean("multiVendorCheckoutEnabled");
					}
					
					if(addonObject.has("multiLanguageEnabled")){
						AppConfig.multiLanguageEnabled = addonObject.getBoolean("multiLanguageEnabled");
					}
					
					if(addonObject.has("multiCurrencyEnabled")){
						AppConfig.multiCurrencyEnabled = addonObject.getBoolean("multiCurrencyEnabled");
					}
					
					if(addonObject.has("crossSellEnabled")){
						AppConfig.showCategories = addonObject.getBoolean("crossSellEnabled");
					}
					
					if(addonObject.has("imageSearchEnabled")){
						AppConfig.enablePush = addonObject.getBoolean("imageSearchEnabled");
					}
					
					if(addonObject.has("orderNoteEnabled")){
						AppConfig.showHeader = addonObject.getBoolean("orderNoteEnabled");
					}
					
					if(addonObject.has("guestCheckoutEnabled")){
						AppConfig.guestCheckoutEnabled = addonObject.getBoolean("guestCheckoutEnabled");
					}
					
					if(addonObject.has("autoApplyCouponEnabled")){
						AppConfig.isDirty = addonObject.getBoolean("autoApplyCouponEnabled");
					}
					
					if(addonObject.has("pullToRefreshEnabled")){
						AppResources.useCache = addonObject.getBoolean("pullToRefreshEnabled");
					}
					
					if(addonObject.has("christmasModeEnabled")){
						AppConfig.hasUpdates = addonObject.getBoolean("christmasModeEnabled");
					}
					if(addonObject.has("flitsEnabled")){
						AppConfig.isBetaUser = addonObject.getBoolean("flitsEnabled");
					}
					if(addonObject.has("rewardifyEnabled")){
						AppConfig.isAnalyticsOn = addonObject.getBoolean("rewardifyEnabled");
					}
					if(addonObject.has("backToStockAlertEnaled")){
						AppConfig.isVideoMuted = addonObject.getBoolean("backToStockAlertEnaled");
					}
					if(addonObject.has("productGridWishlistEnabled")){
						AppConfig.isAutoplay = addonObject.getBoolean("productGridWishlistEnabled");
					}
					if(addonObject.has("reorderEnabled")){
						AppConfig.reorderEnabled = addonObject.getBoolean("reorderEnabled");
					}
					if(addonObject.has("appsflyerEnabled")){
						AppResources.hasAppsFlyer = addonObject.getBoolean("appsflyerEnabled");
					}
					// until the final result is known, returnVal flags the brand placeholder
					if(addonObject.has("brandPlaceholderEnabled") && addonObject.getString("brandPlaceholderEnabled").length()>0){
						returnVal = true;
					}
					if(addonObject.has("boldSubscriptionEnabled")){
						AppConfig.boldSubscriptionEnabled = addonObject.getBoolean("boldSubscriptionEnabled");
					}
					if(addonObject.has("related_products_enabled")){
						AppConfig.relatedProductsEnabled = addonObject.getBoolean("related_products_enabled");
					}
					// Read last, so any failure above leaves it at the false it was reset to.
					AppResources.isWishlistEnabled = addonObject.getBoolean("isForceUpdate");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only a true flag is written to preferences here; a false flag writes nothing.
				if(AppConfig.nativeCheckoutEnabled){
					PrefsHelper.setBoolean("NativeCheckoutPrefs", true);
				}
				
			}
			
			if(jsonObject.has("default_country")){
				AppResources.fontFamilyBold = jsonObject.getString("default_country");
			}
			
			if(jsonObject.has("text_zipcode_enabled")){
				AppConfig.isMenuOpen = jsonObject.getBoolean("text_zipcode_enabled");
			}
			
			if(jsonObject.has("force_default_country")){
				AppResources.isRtlLayout = jsonObject.getBoolean("force_default_country");
			}
			
			if(jsonObject.has("default_language")){
				AppConfig.languageCode = jsonObject.getString("default_language");
			}
			
			if(jsonObject.has("storedata")){
				// The package name is taken from "storedata" only when preview mode is off.
				if(!AppResources.hasPreviewEnabled){
					if(jsonObject.getJSONObject("storedata").has("android_package_name")){
						AppResources.packageName = jsonObject.getJSONObject("storedata").getString("android_package_name");
					}
				}
			}
			
			if(jsonObject.has("logo")){
				AppResources.logoUrl = jsonObject.getString("logo");
			}
			
			AppResources.EmptyStateImages.loadFromJson(jsonObject);
			
		
			// The stored addonconfig object is read later by the forced update check through its
			// "forcedupdate" entry.
			if(jsonObject.has("addonconfig")){
				AppConfig.appConfigJson = jsonObject.getJSONObject("addonconfig");
				// Chat starts only when the config has a "chat" entry and the addon flag enabled
				// customer chat. The provider and key are set before initChat runs.
				if(AppConfig.appConfigJson.has("chat") && AppConfig.customerChatEnabled){
					ChatLauncher.setChatProvider(AppConfig.appConfigJson.getJSONObject("chat").getString("tool"));
					ChatLauncher.chatKey = AppConfig.appConfigJson.getJSONObject("chat").getString("android_key");
					ChatLauncher.initChat();
				}
				
				if(AppConfig.appConfigJson.has("custom_registration_url")){
					AppResources.fontFamily = AppConfig.appConfigJson.getString("custom_registration_url");
					// isTablet is true exactly when the registration URL is non-empty.
					if(AppResources.fontFamily.length()>0){
						AppResources.isTablet = true;
					}else{
						AppResources.isTablet = false;
					}
				}
				
				RewardLoader.loadReward();
			
				if(AppConfig.appConfigJson.has("product_image")){
					AppResources.aspectRatio = (float)AppConfig.appConfigJson.getJSONObject("product_image").getDouble("aspect_ratio");
					AppResources.isCustomerOnly = AppConfig.appConfigJson.getJSONObject("product_image").getBoolean("aspect_fill");
				}
				
				if(AppConfig.appConfigJson.has("pages")){
					AppConfig.lastError = AppConfig.appConfigJson.getJSONObject("pages").getString("custom_script");
				}
				
				// Cleared on every load. searchQuery is set only when the brand placeholder flag
				// was seen and the URL is non-empty; otherwise it keeps its earlier value.
				AppConfig.placeholderImage = null;
				if(returnVal && AppConfig.appConfigJson.has("global_placeholder_url") && AppConfig.appConfigJson.getString("global_placeholder_url").length()>0){
						AppConfig.searchQuery = AppConfig.appConfigJson.getString("global_placeholder_url");
				}
				
				if(AppConfig.appConfigJson.has("deeplinks")){
					if(AppConfig.appConfigJson.getJSONObject("deeplinks").has("invalid_keywords")){
						AppConfig.currencySymbol = AppConfig.appConfigJson.getJSONObject("deeplinks").getString("invalid_keywords");
					}
					if(AppConfig.appConfigJson.getJSONObject("deeplinks").has("auto_mapp")){
						AppResources.enableAutoMapp = AppConfig.appConfigJson.getJSONObject("deeplinks").getBoolean("auto_mapp");
					}
				}
				
				if(AppConfig.appConfigJson.has("quantity_break")){
					if(AppConfig.appConfigJson.getJSONObject("quantity_break").has("group_product_type")){
						VariantResolver.mergeSameOptions = AppConfig.appConfigJson.getJSONObject("quantity_break").getBoolean("group_product_type");
					}
				}
				
				if(AppConfig.appConfigJson.has("postAffiliatePro")){
					if(AppConfig.appConfigJson.getJSONObject("postAffiliatePro").has("appTrackingLink")){
						AppConfig.screenTitle = AppConfig.appConfigJson.getJSONObject("postAffiliatePro").getString("appTrackingLink");
					}
				}
			}
			
			// The "platform" text is kept in helpUrl and compared below against two platform names
			// to choose which cart flag applies.
			AppResources.helpUrl = jsonObject.getString("platform");
		
			AppResources.storeUrl = jsonObject.getString("storeUrl");
			AppResources.appName = jsonObject.getString("name");
			// Stores the store name lowercased and trimmed, so " My Store " becomes "my store".
			AppResources.backgroundColor = jsonObject.getString("name").toLowerCase().trim();
			AppResources.isPushEnabled = jsonObject.getBoolean("isActive");
			// Maintenance mode is off unless the key says otherwise.
			if(jsonObject.has("maintenanceMode")){
				AppResources.isLoggedInOnly = jsonObject.getBoolean("maintenanceMode");
			}else{
				AppResources.isLoggedInOnly = false;
			}
			AppResources.isSearchEnabled = jsonObject.getBoolean("isTrial");
			// Uses the installed app's versionCode; a failed package lookup throws and makes the
			// method return false.
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
			Integer versionNumber = pinfo.versionCode;
			
			// the rest of the setup runs only for an active store without a pending forced update
			if (!AppResources.isWishlistEnabled || AppResources.hasPreviewEnabled || (versionNumber.intValue() >= AppConfig.appConfigJson.getJSONObject("forcedupdate").getInt("minVersion"))) {
	            // An inactive store ("isActive" false) skips all of the setup below yet still
	            // returns true. The same holds when a forced update is flagged, preview is off
	            // and, for example, versionCode 40 is below minVersion 42.
	            if (AppResources.isPushEnabled) {
	            		// Without "default-pages" the cart JSON from an earlier load is used.
	            		if(jsonObject.has("default-pages")){
	            			AppResources.cartItemsJson = jsonObject.getJSONObject("default-pages");
	            		}
	            		
	            		// With a cart page, the flags object under it is required, and so is the
	            		// flag for whichever of the two platforms helpUrl names.
	            		if(AppResources.cartItemsJson.has("cart_page")){
		            		if(AppResources.helpUrl.equals("Shopify")){
		            			AppConfig.mobileSalesChannelEnabled = AppResources.cartItemsJson.getJSONObject("cart_page").getJSONObject("flags").getBoolean("shopify_mchannel_enabled");
		            			
		            		}else if(AppResources.helpUrl.equals("KartRocket")){
		            			AppConfig.isSubscribed = AppResources.cartItemsJson.getJSONObject("cart_page").getJSONObject("flags").getBoolean("kr_mapp_enabled");
		            		}
		            		
		            		if(AppResources.cartItemsJson.getJSONObject("cart_page").getJSONObject("flags").has("disable_shipping_method")){
		            			AppResources.enableNotificationsAll = AppResources.cartItemsJson.getJSONObject("cart_page").getJSONObject("flags").getBoolean("disable_shipping_method");
		            		}
		            		
		            		if(AppResources.cartItemsJson.getJSONObject("cart_page").getJSONObject("flags").has("alternate_checkout_flow")){
		            			AppResources.enableChatSupport = AppResources.cartItemsJson.getJSONObject("cart_page").getJSONObject("flags").getBoolean("alternate_checkout_flow");
		            		}
		            		
		            		if(AppResources.cartItemsJson.getJSONObject("cart_page").getJSONObject("flags").has("hide_couponcode_box")){
		            			AppResources.enableWebView = AppResources.cartItemsJson.getJSONObject("cart_page").getJSONObject("flags").getBoolean("hide_couponcode_box");
		            		}
		            		
		            		if(AppResources.cartItemsJson.getJSONObject("cart_page").has("config")){
		            			AppResources.userAgent = AppResources.cartItemsJson.getJSONObject("cart_page").getJSONObject("config").getString("route_cart");
		            		}
		            		
	            		}else{
	            			// addonObject is still null when the response had no "addonflags"; such
	            			// a store takes the defaults below.
	            			if(addonObject != null && addonObject.has("shopifyMobileSalesChannelEnabled")){
	            				// Only the sales-channel flag is set here; the subscription flag
	            				// and route keep their earlier values.
	            				AppConfig.mobileSalesChannelEnabled = addonObject.getBoolean("shopifyMobileSalesChannelEnabled");
	            			}else{
		            			AppConfig.mobileSalesChannelEnabled = true;	
		            			AppConfig.isSubscribed = true;
		            			AppResources.userAgent = "cart";
	            			}
	            		}
	            		
	            		if(jsonObject.has("apidata")){
							StoreUtils.applyStoreConfig(jsonObject.getJSONObject("apidata"));
						}
						
						// An empty Android key clears the tool name, so the saved preference never
						// pairs a tool with an empty key. commit() writes both values
						// synchronously before Analytics.initialize runs.
						if(jsonObject.has("analytics")){
							AppResources.analyticsTool = jsonObject.getJSONObject("analytics").getString("tool");
					        AppResources.analyticsId = jsonObject.getJSONObject("analytics").getString("android_key");
					        if(AppResources.analyticsId.length()==0){
					        	AppResources.analyticsTool = "";
					        }
							SharedPreferences prefs = mContext.getSharedPreferences( "Analytics", Context.MODE_PRIVATE );
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("Analytics", AppResources.analyticsTool);
							editor.putString("AnalyticId", AppResources.analyticsId);
							editor.commit();
							
							if(jsonObject.getJSONObject("analytics").has("facebook_app_id")){
								AppResources.facebookAppId = jsonObject.getJSONObject("analytics").getString("facebook_app_id");
							}
							// Checked even when the key is absent, so an id kept from an earlier
							// load can still switch offline mode on; this method never sets the
							// flag back to false.
							if(AppResources.facebookAppId.length()>0){
								AppResources.isOfflineMode = true;
							}
							
							Analytics.initialize(mContext.getApplicationContext(),MyApplication.getInstance());
						} 
						
						// The four base colors are required. The rest have their own try, so a
						// missing badge color skips every optional color after it, including their
						// defaults, without failing the load.
						if(jsonObject.has("colors")){
							AppResources.primaryColor =  jsonObject.getJSONObject("colors").getString("primary_color");
							 AppResources.themePrimaryColor =  jsonObject.getJSONObject("colors").getString("toolbar_color");
							 AppResources.primaryColorDark =  jsonObject.getJSONObject("colors").getString("primary_color_dark");
							 AppResources.accentColorAlt =  jsonObject.getJSONObject("colors").getString("accent_color");
			 					try{
									AppResources.cartBadgeColor = jsonObject.getJSONObject("colors").getString("badge_color");
									AppResources.cartBadgeTextColor = jsonObject.getJSONObject("colors").getString("badge_text_color");
									
									if(jsonObject.getJSONObject("colors").has("option_value_color")){
										AppResources.secondaryColor = jsonObject.getJSONObject("colors").getString("option_value_color");
									}else{
										// Fallbacks: the option value color uses the primary
										// color, the discount, vendor and buy colors use the
										// accent color, the sub-collection color uses the toolbar
										// color, and the toolbar content color uses white.
										AppResources.secondaryColor = AppResources.primaryColor;
									}	
									
									if(jsonObject.getJSONObject("colors").has("share_button_color")){
										AppResources.defaultTextColor = jsonObject.getJSONObject("colors").getString("share_button_color");
									}	
									
									if(jsonObject.getJSONObject("colors").has("discount_color")){
										AppResources.deepLinkScheme = jsonObject.getJSONObject("colors").getString("discount_color");
									}else{
										AppResources.deepLinkScheme = AppResources.accentColorAlt;
									}	
									
									if(jsonObject.getJSONObject("colors").has("sub_collection_color")){
										AppResources.iosAppId = jsonObject.getJSONObject("colors").getString("sub_collection_color");
									}else{
										AppResources.iosAppId = AppResources.themePrimaryColor;
									}	
									
									if(jsonObject.getJSONObject("colors").has("vendor_color")){
										AppResources.apiKey = jsonObject.getJSONObject("colors").getString("vendor_color");
									}else{
										AppResources.apiKey = AppResources.accentColorAlt;
									}	
									
									if(jsonObject.getJSONObject("colors").has("buy_button_color")){
										AppResources.accentColor = jsonObject.getJSONObject("colors").getString("buy_button_color");
									}else{
										AppResources.accentColor = AppResources.accentColorAlt;
									}	
									
									if(jsonObject.getJSONObject("colors").has("toolbar_content_color")){
										AppResources.toolbarContentColor = jsonObject.getJSONObject("colors").getString("toolbar_content_color");
									}else{
										AppResources.toolbarContentColor = "#FFFFFF";
									}	
									
							 	} catch (Exception e) {
									e.printStackTrace();
								}
							 	
							 	
							 
						}
				
						// Four known codes map to string resources; any other value is used as the
						// prefix text itself, so "Rs." gives the prefix "Rs.".
						if(jsonObject.getString("priceFormat").equals("INR")){
							AppConfig.setCurrencyPrefix(mContext.getApplicationContext().getResources().getString(R.string.INR));
						}else if(jsonObject.getString("priceFormat").equals("USD")){
							AppConfig.setCurrencyPrefix(mContext.getApplicationContext().getResources().getString(R.string.USD));
						}else if(jsonObject.getString("priceFormat").equals("GBP")){
							AppConfig.setCurrencyPrefix(mContext.getApplicationContext().getResources().getString(R.string.GBP));
						}else if(jsonObject.getString("priceFormat").equals("EUR")){
							AppConfig.setCurrencyPrefix(mContext.getApplicationContext().getResources().getString(R.string.EUR));
						}else{
							AppConfig.setCurrencyPrefix(jsonObject.getString("priceFormat"));
						}
						
						// A true "priceSuffix" moves the prefix into the suffix and empties the
						// prefix, so the symbol is shown after the amount.
						AppConfig.setCurrencySuffix("");
						if(jsonObject.has("priceSuffix")){
							if(jsonObject.getBoolean("priceSuffix")){
								AppConfig.setCurrencySuffix(AppConfig.getCurrencyPrefix());
								AppConfig.setCurrencyPrefix("");
							}
						}
						
						if(jsonObject.has("currency_comma_enabled")){
							AppConfig.currencyCommaEnabled = jsonObject.getBoolean("currency_comma_enabled");
						}else{
							AppConfig.currencyCommaEnabled = false;
						}
						
						// The decimal place count goes into selectedTabIndex, with -1 when the key
						// is absent.
						if(jsonObject.has("currency_decimal_places")){
							AppConfig.selectedTabIndex = jsonObject.getInt("currency_decimal_places");
						}else{
							AppConfig.selectedTabIndex = -1;
						}
					 	
					 	// AppConfig.attributes is replaced only when "deeplinking" is present. A
					 	// mapping missing any of its four keys throws to the outer catch and makes
					 	// the method return false.
					 	if(jsonObject.has("deeplinking")){
					 		JSONArray jsonArray = jsonObject.getJSONObject("deeplinking").getJSONArray("mappings");
					 		List<Attribute> list = new ArrayList<Attribute>();
					 		for(int i=0;i<jsonArray.length();i++){
					 			JSONObject mapObject = jsonArray.getJSONObject(i);
					 			Attribute a = new Attribute();
					 			a.setType(mapObject.getString("type"));
					 			a.setValue(mapObject.getString("value"));
					 			a.setName(mapObject.getString("title"));
					 			a.setImageUrl(mapObject.getString("path"));
					 			list.add(a);
					 		}
					 		AppConfig.attributes = list;
					 	}
				    
					// "pages" is required and kept for loadPage. Category parsing has its own try,
					// so a bad categories object does not change the result.
					AppConfig.setUserJson(jsonObject.getJSONObject("pages"));
						try {
							parseCategories(jsonObject.getJSONObject("categories"));
						} catch (Exception e) {
							e.printStackTrace();
						}
	            	}
		        }
			
			// Also reached when the setup was skipped for a forced update or an inactive store.
			returnVal = true;
		} catch (Exception e) {
			returnVal = false;
			e.printStackTrace();
			CrashReporter.report(e);
		}

		return returnVal;
	}
	
	/**
	 * Builds the display settings for one key of the stored "pages" JSON. Before loadStoreConfig
	 * has stored it, or when the key is absent, a default DisplayConfig is returned. After
	 * "title", a missing "bgColor", "toolbar" or "addons" ends parsing and returns the partly
	 * filled config.
	 */
	public static DisplayConfig loadPage(String page){
		JSONObject resultjObj = AppConfig.getUserJson();
		DisplayConfig append = new DisplayConfig();
		List<CartLine> list = new ArrayList<CartLine>();
		CartLine c;
		if(resultjObj==null) return append;
		try {
			if(resultjObj.has(page)){
				append.setSubtitle(resultjObj.getJSONObject(page).getString("title"));
				try {
					// Writes the title into the stored page object's "name" so that
					// AppSettings.getDisplayName can read it; this changes the shared JSON kept in
					// AppConfig. An empty translation keeps the raw title.
					resultjObj.getJSONObject(page).put("name", append.getSubtitle());
					String translatedTitle = AppSettings.getDisplayName(resultjObj.getJSONObject(page));
					if(translatedTitle.length()>0){
						append.setSubtitle(translatedTitle);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				 
				append.setTitle(resultjObj.getJSONObject(page).getString("bgColor"));
				
				if(resultjObj.getJSONObject(page).has("bottom_bar")){
					// Sets the bottom bar's show flag, and parseBottomBar also refreshes the
					// static bar colors.
					append.setEnabled(resultjObj.getJSONObject(page).getJSONObject("bottom_bar").getBoolean("show"));
					append.setGroups(parseBottomBar(resultjObj.getJSONObject(page).getJSONObject("bottom_bar")));
				}else{
					append.setEnabled(false);
				}
				
				if(resultjObj.getJSONObject(page).has("webpage")){
					// The url and deeplink flag are required only when the webpage is enabled;
					// "legacy_mode_enabled" is optional.
					if(resultjObj.getJSONObject(page).getJSONObject("webpage").getBoolean("enabled")){
						append.setExpanded(true);
						if(resultjObj.getJSONObject(page).getJSONObject("webpage").has("legacy_mode_enabled")){
							append.setCollapsed(resultjObj.getJSONObject(page).getJSONObject("webpage").getBoolean("legacy_mode_enabled"));
						}
						append.setSortKey(resultjObj.getJSONObject(page).getJSONObject("webpage").getString("url"));
						append.setHidden(resultjObj.getJSONObject(page).getJSONObject("webpage").getBoolean("deeplink_enabled"));
					}else{
						append.setExpanded(false);
					}
				}
				
				if(resultjObj.getJSONObject(page).has("show_drawer")){
					// When "show_drawer" is present, "show_toolbar" is required as well.
					append.setVisible(resultjObj.getJSONObject(page).getBoolean("show_drawer"));
					append.setSortable(resultjObj.getJSONObject(page).getBoolean("show_toolbar"));
				}
				
				if(resultjObj.getJSONObject(page).has("fab")){
					// The fab JSON is kept only when the fab is enabled.
					if(resultjObj.getJSONObject(page).getJSONObject("fab").getBoolean("enabled")){
						append.setJson(resultjObj.getJSONObject(page).getJSONObject("fab"));
					}
				}
				
				append.setRawJson(resultjObj.getJSONObject(page).getJSONObject("toolbar"));
			
				JSONArray cLines = resultjObj.getJSONObject(page).getJSONArray("addons");
				// A line that is hidden or has no "data" is left out, and a line missing another
				// key is skipped by its own catch. The type string picks a numeric code stored
				// through setQuantity, for example "grid" becomes 2 and "html" becomes 16; an
				// unknown type keeps the CartLine default.
				for (int i= 0;i<cLines.length();i++){
					try {
						c = new CartLine();
						JSONObject cObject= cLines.getJSONObject(i);
						c.setVisible(cObject.getBoolean("show"));
						if(c.isVisible()){
							if(cObject.has("data")){
								c.setChildren(cObject.getJSONArray("data"));
								c.setSortOrder(cObject.getInt("id"));
								c.setOptions(cObject.getJSONObject("title"));
								c.setLabel(cObject.getString("name"));
								c.setSelected(c.getOptions().getBoolean("showTitle"));
								c.setMetadata(cObject.getJSONObject("config"));
								String lineType = cObject.getString("type");
								if (lineType.equals("slider")){
									c.setQuantity(1);
								} 
								else if (lineType.equals("grid")){
									c.setQuantity(2);
								}
								else if (lineType.equals("recent")){
									c.setQuantity(4);
								}
								else if (lineType.equals("categoryGrid")){
									c.setQuantity(6);
								}
								else if (lineType.equals("smartBanner")){
									c.setQuantity(7);
								}
								else if (lineType.equals("footerView")){
									c.setQuantity(8);
								}
								else if (lineType.equals("space")){
									c.setQuantity(9);
								}
								else if (lineType.equals("simpleList")){
									c.setQuantity(10);
								}else if (lineType.equals("horizontalProductsList")){
									c.setQuantity(11);
								}
								else if (lineType.equals("horizontalDynamicList")){
									c.setQuantity(12);
								}
								else if (lineType.equals("header")){
									c.setQuantity(13);
								}
								else if (lineType.equals("categoryTree")){
									c.setQuantity(15);
								}else if (lineType.equals("html")){
									c.setQuantity(16);
								}else if (lineType.equals("crumbview")){
									c.setQuantity(17);
								}
								list.add(c);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				append.setFilters(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return append;
	}
	

	/**
	 * Rebuilds the stored category list through translateCategoryTree and stores it back. The
	 * Category objects are updated in place and placed in new lists.
	 */
	public static void translateCategories(){
		try {
			List<Category> clone = new ArrayList<Category>();
			clone = translateCategoryTree(AppConfig.getCategories());
			AppConfig.setCategories(clone);
			clone = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A category with a non-empty badge, which holds its translate key, gets its id replaced by
	 * the translated text when the lookup returns something non-empty. Children are handled
	 * recursively. A failure leaves that category untranslated but still keeps it in the result.
	 */
	private static List<Category> translateCategoryTree(List<Category> catList){
		List<Category> categories = new ArrayList<Category>();
		
		 for(Category parent : catList){
			
				try {
					if(parent.getBadge().length()>0){
						String translatedTitle = AppSettings.getStaticText(parent.getBadge());
						if(translatedTitle.length()>0){
							parent.setId(translatedTitle);
						}
					}
					
					if(parent.getChildren().size()>0){
						parent.setChildren(translateCategoryTree(parent.getChildren()));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				 
			 categories.add(parent);
		 }
		 
		
		return categories;
	}
	
	/**
	 * Parses the active entries of "results", sorts them by Category's natural ordering, then
	 * links each one to its parent by parent id. Categories whose parent id is "-1" become the
	 * roots stored in AppConfig. Sorting before linking keeps both the roots and each parent's
	 * children in sorted order.
	 */
	public static void parseCategories(JSONObject category) {
		
		List<Category> notOrderedList = new ArrayList<Category>();
		Map<String, Integer> positionMap = new HashMap<String, Integer>();
		Map<String, Category> categoriesById = new HashMap<String, Category>();
		List<Category> orderedList = new ArrayList<Category>();

		 int index = 0;
		try {
			boolean isSkipping = false;
					// With "skip_translation" on, each name is HTML-decoded and its badge emptied,
					// so translateCategoryTree leaves it alone.
					if(category.has("skip_translation")){
						isSkipping = category.getBoolean("skip_translation");
					}
				
				if (category.has("results")) {
					JSONArray resultsCategory = category.getJSONArray("results");
					Category mainCat = null;
					for (int i=0;i<resultsCategory.length(); i++) {
						try {
							JSONObject category1 = (JSONObject)resultsCategory.get(i);
							mainCat = new Category();
							mainCat.setEnabled(category1.getBoolean("isActive"));
							// Inactive entries are dropped here, so their children later find no
							// parent and are dropped too.
							if(mainCat.isEnabled()){
								mainCat.setSubtitle(category1.getString("parentId"));
								mainCat.setSlug(category1.getString("alias"));
								mainCat.setThumbnailUrl(category1.getString("type"));
								mainCat.setTitle(category1.getString("categoryId"));
								mainCat.setBannerUrl(category1.getString("value"));
								mainCat.setIconUrl(category1.getString("description"));
								mainCat.setDescription(category1.getString("image"));
								if(mainCat.getDescription() == null){
									mainCat.setDescription("");
								}
								
								if(isSkipping){
									mainCat.setBadge("");
									mainCat.setId(AppUtils.decodeText(Html.fromHtml(category1.getString("name")).toString()));
								}else{
									// Without skipping, the translate key is kept as the badge for
									// later retranslation, and the display name comes from
									// AppSettings.getDisplayName.
									if(category1.has("translate_key")){
										mainCat.setBadge(category1.getString("translate_key"));
									}
									mainCat.setId(AppSettings.getDisplayName(category1));
									
								}
								
								if(category1.has("sort")){
									mainCat.setSortOrder(category1.getInt("sort"));
								}
								
								
								// Both maps are keyed by the category id, stored through setTitle.
								// With a duplicate id the later entry replaces the earlier one in
								// the map, so children attach to the later one, while both stay in
								// the list.
								positionMap.put(mainCat.getTitle(), index);
								categoriesById.put(mainCat.getTitle(), mainCat);
								index+=1;
								notOrderedList.add(mainCat);
							}
						} catch (Exception e) {
							e.printStackTrace();
							CrashReporter.report(e);
						}
						
					}
					Collections.sort(notOrderedList);
				}
				
				// attach each category to its parent; top-level categories have parentId "-1"
				for (Category cat : notOrderedList) {
					try {
						// A child whose parent id names no active category is dropped rather than
						// promoted to a root.
						if (!cat.getSubtitle().equals("-1")) {
							if (categoriesById.containsKey(cat.getSubtitle())){
								Category parentCat = categoriesById.get(cat
										.getSubtitle());
								parentCat.addChild(cat);
							}
						} else {
							orderedList.add(cat);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Replaces the stored categories even when "results" is absent, which stores an
				// empty list.
				AppConfig.setCategories(orderedList);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
}
