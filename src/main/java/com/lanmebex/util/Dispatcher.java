/*
 * Splits one server response string into its known sections and parses each with its own SAX
 * handler, storing every handler in a public static field that other code reads after the call.
 * Each section is cut out by its opening and closing tags, wrapped in the fixed XML header and eml
 * root, and fed through one XMLReader whose content handler is swapped per section. The state
 * section is parsed first: an update code of "1" raises a blocking dialog and skips every other
 * section, while "2" may show an optional update prompt before parsing continues in a fixed order.
 * Any exception ends the call after logging it.
 */
package com.lanmebex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.business.parser.DetailPromHandler;
import com.lanmebex.pingan.around.business.parser.PromotionHandler;
import com.lanmebex.pingan.around.business.parser.SearchBizHandler;
import com.lanmebex.pingan.around.business.parser.ShopCatHandler;
import com.lanmebex.pingan.around.business.parser.ShopDescHandler;
import com.lanmebex.pingan.around.business.parser.ShopDetailHandler;
import com.lanmebex.pingan.around.business.parser.ShopHandler;
import com.lanmebex.pingan.assistant.consumption.parser.DelOilRecoredHandler;
import com.lanmebex.pingan.assistant.consumption.parser.LookUpHandler;
import com.lanmebex.pingan.assistant.consumption.parser.OilRecoredHandler;
import com.lanmebex.pingan.assistant.violation.parser.ViolationRecoredHanlder;
import com.lanmebex.pingan.assistant.violation.parser.ViolationResultParser;
import com.lanmebex.pingan.city.parser.WeatherCitiesHandler;
import com.lanmebex.pingan.insurancesrv.parser.ClaimHandler;
import com.lanmebex.pingan.insurancesrv.parser.ClaimParser;
import com.lanmebex.pingan.insurancesrv.parser.InsureCitiesHandler;
import com.lanmebex.pingan.insurancesrv.parser.PolicyHandler;
import com.lanmebex.pingan.insurancesrv.parser.QuoteResultParser;
import com.lanmebex.pingan.navigation.parser.CancelValidateHandler;
import com.lanmebex.pingan.navigation.parser.UserValidateHandler;
import com.lanmebex.pingan.navigation.parser.ValStateHandler;
import com.lanmebex.pingan.update.DownLoadAct;
import com.lanmebex.pingan.weather.parser.PaWeatherHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 
 * 用来封装SAXParser
 * 
 */
public class Dispatcher {
	/**
	 * Each field holds the handler built for the latest response that contained its section. It is
	 * replaced only when that section appears, so it stays null until then and otherwise keeps the
	 * result of an earlier call.
	 */
	public static ValStateHandler valStateHandler;
	public static CancelValidateHandler cancelValidateHandler;
	public static ViolationResultParser violationResultParser;
	public static ViolationRecoredHanlder violationRecoredHanlder;
	public static QuoteResultParser quoteResultParser;
	public static PolicyHandler policyHandler;
	public static ClaimParser claimParser;
	public static ClaimHandler claimHandler;
	public static InsureCitiesHandler insureCitiesHandler;
	public static StateBeanV2Handler stateBeanV2Handler;
	public static UserValidateHandler userValidateHandler;
	public static OilRecoredHandler oilRecoredHandler;
	public static LookUpHandler lookUpHandler;
	/**
	 * lookUpHandler1 receives only the total fuel consumption section, while lookUpHandler
	 * receives the average, last odometer and add record sections.
	 */
	public static LookUpHandler lookUpHandler1;
	public static PaWeatherHandler paWeatherHandler;
	public static WeatherCitiesHandler weatherCitiesHandler;
	public static DelOilRecoredHandler delOilRecoredHandler;

	public static ShopHandler bizHandler;
	public static SearchBizHandler searchHandler;
	public static ShopCatHandler shopCatHandler;
	public static ShopDetailHandler shopDetailHandler;
	public static PromotionHandler promHandler;
	public static ShopDescHandler shopDescHandler;
	public static DetailPromHandler detailPromHandler;

	/**
	 * Prefix for every parsed section: the XML declaration and an opening eml root with a default
	 * namespace. Each section string ends with "</eml>" to close that root, so every parse sees
	 * one well-formed document.
	 */
	private static String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ " <eml servername=\"ubuntu\" xmlns=\"http://api.mapservice.example/api2\">";

	/**
	 * xml must be non-null, since contains is called on it first. context must be an Activity
	 * whenever an update dialog can appear, because the dialog buttons cast it in order to finish
	 * it.
	 */
	public static void sendToDifHandler(String xml, final Context context) {
		try {
			// A new factory, parser and reader are created per call. The one reader is then reused
			// for every section, and setContentHandler retargets it before each parse.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// The state section starts at the attribute-bearing tag "<s d=" and ends at the first
			// "</s>". The substring excludes that closing tag, so it is appended back before the
			// root is closed: for x<s d="1"><c/></s>y the parsed text is the header plus <s
			// d="1"><c/></s></eml>.
			if (xml.contains("<s d=")) {
				stateBeanV2Handler = new StateBeanV2Handler();
				xr.setContentHandler(stateBeanV2Handler);
				String section = head
						+ xml.substring(xml.indexOf("<s d="),
								xml.indexOf("</s>")) + "</s></eml>";
				InputSource ins = new InputSource(new StringReader(section));
				xr.parse(ins);
			}
			// A forced update stops all further parsing
			if (stateBeanV2Handler != null && "1".equals(stateBeanV2Handler.code)) {
				// On a forced update, confirming opens DownLoadAct with the bean's URL and MD5
				// extras, but only if a state bean was parsed, and finishes the activity either
				// way. The cancel button and a back-press cancel also finish it, so each of the
				// three exits ends the activity.
				AlertDialog dialog = new AlertDialog.Builder(context)
						.setMessage(
								context.getString(R.string.is_force_update_to_new_version))
						.setPositiveButton("确 定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent it = new Intent(context,
										DownLoadAct.class);
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								if(stateBeanV2Handler.getStateBean()!=null){
									it.putExtra("URL", stateBeanV2Handler
											.getStateBean().getUrl());
									it.putExtra("MD5", stateBeanV2Handler
											.getStateBean().getMd5sum());
									context.startActivity(it);
								}


								((Activity) context).finish();
							}

						}).setNegativeButton("取 消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								((Activity) context).finish();
							}

						}).create();
				dialog.show();
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						((Activity) context).finish();
					}

				});
			} else {
				// The optional update prompt is shown only while LanmebexUtil.isFirstTimeUpdate is
				// true. show() returns at once, so the sections below are still parsed while the
				// dialog is up. Confirming starts the download and finishes the activity, and
				// skipping clears the flag so later responses in the same process do not prompt
				// again.
				if (stateBeanV2Handler != null && "2".equals(stateBeanV2Handler.code)
						&& LanmebexUtil.isFirstTimeUpdate) {
					AlertDialog dialog = new AlertDialog.Builder(context)
							.setMessage(
									context.getString(R.string.is_update_to_new_version))
							.setPositiveButton("确 定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent it = new Intent(context,
											DownLoadAct.class);
									it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

									it.putExtra("URL", stateBeanV2Handler
											.getStateBean().getUrl());
									it.putExtra("MD5", stateBeanV2Handler
											.getStateBean().getMd5sum());
									context.startActivity(it);
									((Activity) context).finish();
								}

							}).setNegativeButton("跳 过", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									LanmebexUtil.isFirstTimeUpdate = false;
								}

							}).create();
					dialog.show();
					// Backing out of the dialog leaves isFirstTimeUpdate set, so the next response
					// with code "2" shows the prompt again.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
						}

					});
				}
				// Every block below follows one pattern. A new handler replaces the static field
				// before parsing, the section runs from the first opening tag up to the first
				// closing tag, and the closing tag plus "</eml>" are appended. If the opening tag
				// is found but the closing one is not, indexOf gives -1 and substring throws. The
				// field then holds an empty new handler, and the catch at the end skips all later
				// sections.
				if (xml.contains("<pa_weather_cities_v_2_1>")) {
					weatherCitiesHandler = new WeatherCitiesHandler();
					xr.setContentHandler(weatherCitiesHandler);
					String section = head
							+ xml.substring(xml
									.indexOf("<pa_weather_cities_v_2_1>"),
									xml.indexOf("</pa_weather_cities_v_2_1>"))
							+ "</pa_weather_cities_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}

				if (xml.contains("<pa_weather_v_2_1>")) {
					paWeatherHandler = new PaWeatherHandler();
					xr.setContentHandler(paWeatherHandler);
					String section = head
							+ xml.substring(xml.indexOf("<pa_weather_v_2_1>"),
									xml.indexOf("</pa_weather_v_2_1>"))
							+ "</pa_weather_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}

				if (xml.contains("<baodan_query_v_2_1>")) {
					policyHandler = new PolicyHandler();
					xr.setContentHandler(policyHandler);
					String section = head
							+ xml.substring(xml.indexOf("<baodan_query_v_2_1>"),
									xml.indexOf("</baodan_query_v_2_1>"))
							+ "</baodan_query_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}
				if (xml.contains("<anjian_list_query_v_2_1>")) {
					claimParser = new ClaimParser();
					xr.setContentHandler(claimParser);
					String section = head
							+ xml.substring(xml.indexOf("<anjian_list_query_v_2_1>"),
									xml.indexOf("</anjian_list_query_v_2_1>"))
							+ "</anjian_list_query_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}
				if (xml.contains("<lipei_query_v_2_1>")) {
					claimHandler = new ClaimHandler();
					xr.setContentHandler(claimHandler);
					String section = head
							+ xml.substring(xml.indexOf("<lipei_query_v_2_1>"),
									xml.indexOf("</lipei_query_v_2_1>"))
							+ "</lipei_query_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}

				// This block is triggered by the bare name, so the name appearing anywhere, even
				// as text, starts extraction. Extraction then needs both bracketed tags to exist.
				if (xml.contains("pa_total_fuel_consumption_v_2_1")) {
					lookUpHandler1 = new LookUpHandler();
					xr.setContentHandler(lookUpHandler1);
					String section = xml.substring(
							xml.indexOf("<pa_total_fuel_consumption_v_2_1>"),
							xml.indexOf("</pa_total_fuel_consumption_v_2_1>"))
							+ "</pa_total_fuel_consumption_v_2_1>";
					section = head + section + "</eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);

				}

				// The three sections share one LookUpHandler and one section variable, and each
				// later if overwrites that variable. When several are present, only one is parsed:
				// add record wins over last odometer, and last odometer wins over the average.
				if (xml.contains("<pa_average_petrol_wear_query_v_2_1>")
						|| xml.contains("pa_last_odometer_v_2_1")
						|| xml.contains("pa_add_fuel_consumption_record_v_2_1")) {// 百公里平均油耗
					lookUpHandler = new LookUpHandler();
					xr.setContentHandler(lookUpHandler);
					String section = "";
					if (xml.contains("<pa_average_petrol_wear_query_v_2_1>")) {
						// Only this section ends at the last closing tag rather than the first, so
						// repeated average blocks are taken together. For <A>1</A><A>2</A>, the
						// text becomes <A>1</A><A>2 plus </A>, which leaves two sibling elements
						// inside the eml root.
						section = xml
								.substring(
										xml.indexOf("<pa_average_petrol_wear_query_v_2_1>"),
										xml.lastIndexOf("</pa_average_petrol_wear_query_v_2_1>"))
								+ "</pa_average_petrol_wear_query_v_2_1>";
					}
					// This is matched by the bare name, like the trigger above, so the bracketed
					// tags must also be present once it fires.
					if (xml.contains("pa_last_odometer_v_2_1")) {
						section = xml.substring(
								xml.indexOf("<pa_last_odometer_v_2_1>"),
								xml.indexOf("</pa_last_odometer_v_2_1>"))
								+ "</pa_last_odometer_v_2_1>";
					}
					if (xml.contains("pa_add_fuel_consumption_record_v_2_1")) {
						section = xml
								.substring(
										xml.indexOf("<pa_add_fuel_consumption_record_v_2_1>"),
										xml.indexOf("</pa_add_fuel_consumption_record_v_2_1>"))
								+ "</pa_add_fuel_consumption_record_v_2_1>";
					}
					section = head + section + "</eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);

				}

				if (xml.contains("<pa_fuel_consumption_record_query_v_2_1>")) {
					oilRecoredHandler = new OilRecoredHandler();
					xr.setContentHandler(oilRecoredHandler);
					String section = head
							+ xml.substring(
									xml.indexOf("<pa_fuel_consumption_record_query_v_2_1>"),
									xml.indexOf("</pa_fuel_consumption_record_query_v_2_1>"))
							+ "</pa_fuel_consumption_record_query_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}
				if (xml.contains("<pa_quoted_price_v_2_1>")) {
					quoteResultParser = new QuoteResultParser();
					xr.setContentHandler(quoteResultParser);
					String section = head
							+ xml.substring(xml.indexOf("<pa_quoted_price_v_2_1>"),
									xml.indexOf("</pa_quoted_price_v_2_1>"))
							+ "</pa_quoted_price_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}
				// 违章查询
				if (xml.contains("<pa_wz_query_v_2_1>")) {
					violationResultParser = new ViolationResultParser();
					xr.setContentHandler(violationResultParser);
					String section = head
							+ xml.substring(xml.indexOf("<pa_wz_query_v_2_1>"),
									xml.indexOf("</pa_wz_query_v_2_1>"))
							+ "</pa_wz_query_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}

				// 违章存档 查询
				if (xml.contains("<pa_wz_query_v_2_3>")) {
					violationRecoredHanlder = new ViolationRecoredHanlder();
					xr.setContentHandler(violationRecoredHanlder);
					String section = head
							+ xml.substring(xml.indexOf("<pa_wz_query_v_2_3>"),
									xml.indexOf("</pa_wz_query_v_2_3>"))
							+ "</pa_wz_query_v_2_3></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}

				if (xml.contains("<pa_cities_by_province_code_v_2_1>")) {
					insureCitiesHandler = new InsureCitiesHandler();
					xr.setContentHandler(insureCitiesHandler);
					String section = head
							+ xml.substring(xml
									.indexOf("<pa_cities_by_province_code_v_2_1>"),
									xml.indexOf("</pa_cities_by_province_code_v_2_1>"))
							+ "</pa_cities_by_province_code_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}

				// The shop sections are independent. One response may carry several of them, and
				// each fills its own static handler in the order listed.
				if (xml.contains("<getbiz_v_2_1>")) {
					shopDetailHandler = new ShopDetailHandler();
					xr.setContentHandler(shopDetailHandler);
					String section = head
							+ xml.substring(xml.indexOf("<getbiz_v_2_1>"),
									xml.indexOf("</getbiz_v_2_1>"))
							+ "</getbiz_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}
				if (xml.contains("<biz_promotions_v_2_1>")) {
					promHandler = new PromotionHandler();
					xr.setContentHandler(promHandler);
					String section = head
							+ xml.substring(xml.indexOf("<biz_promotions_v_2_1>"),
									xml.indexOf("</biz_promotions_v_2_1>"))
							+ "</biz_promotions_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}
				if (xml.contains("<biz_description_v_2_1>")) {
					shopDescHandler = new ShopDescHandler();
					xr.setContentHandler(shopDescHandler);
					String section = head
							+ xml.substring(xml.indexOf("<biz_description_v_2_1>"),
									xml.indexOf("</biz_description_v_2_1>"))
							+ "</biz_description_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}
				if (xml.contains("<getprom_v_2_1>")) {
					detailPromHandler = new DetailPromHandler();
					xr.setContentHandler(detailPromHandler);
					String section = head
							+ xml.substring(xml.indexOf("<getprom_v_2_1>"),
									xml.indexOf("</getprom_v_2_1>"))
							+ "</getprom_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}

				if (xml.contains("<biz_categories_v_2_1>")) {
					shopCatHandler = new ShopCatHandler();
					xr.setContentHandler(shopCatHandler);
					String section = head
							+ xml.substring(xml.indexOf("<biz_categories_v_2_1>"),
									xml.indexOf("</biz_categories_v_2_1>"))
							+ "</biz_categories_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}
				if (xml.contains("<pa_search_biz_v_2_1>")) {
					searchHandler = new SearchBizHandler();
					xr.setContentHandler(searchHandler);
					String section = head
							+ xml.substring(xml.indexOf("<pa_search_biz_v_2_1>"),
									xml.indexOf("</pa_search_biz_v_2_1>"))
							+ "</pa_search_biz_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}

				// 验证、取消

				if (xml.contains("pa_validation_v_2_1")) {
					// The validation, cancel, delete and get-validation blocks match on the bare
					// name, so each needs its bracketed tags once triggered. None of these names
					// contains another, so each section fires only its own block.
					userValidateHandler = new UserValidateHandler();
					xr.setContentHandler(userValidateHandler);
					String section = head
							+ xml.substring(xml.indexOf("<pa_validation_v_2_1>"),
									xml.indexOf("</pa_validation_v_2_1>"))
							+ "</pa_validation_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}

				if (xml.contains("pa_cancel_validation_v_2_1")) {
					cancelValidateHandler = new CancelValidateHandler();
					xr.setContentHandler(cancelValidateHandler);
					String section = head
							+ xml.substring(xml
									.indexOf("<pa_cancel_validation_v_2_1>"), xml
									.indexOf("</pa_cancel_validation_v_2_1>"))
							+ "</pa_cancel_validation_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}
				if (xml.contains("pa_delete_petrol_wear_detail_v_2_1")) {
					delOilRecoredHandler = new DelOilRecoredHandler();
					xr.setContentHandler(delOilRecoredHandler);
					String section = head
							+ xml.substring(
									xml.indexOf("<pa_delete_petrol_wear_detail_v_2_1>"),
									xml.indexOf("</pa_delete_petrol_wear_detail_v_2_1>"))
							+ "</pa_delete_petrol_wear_detail_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}
				if (xml.contains("pa_get_validation_v_2_1")) {
					valStateHandler = new ValStateHandler();
					xr.setContentHandler(valStateHandler);
					String section = head
							+ xml.substring(xml
									.indexOf("<pa_get_validation_v_2_1>"),
									xml.indexOf("</pa_get_validation_v_2_1>"))
							+ "</pa_get_validation_v_2_1></eml>";
					InputSource ins = new InputSource(new StringReader(section));
					xr.parse(ins);
				}
			}
		} catch (Exception e) {
			// Errors are only logged, and the caller gets no signal. A handler assigned just
			// before a failed parse keeps whatever it had read, and sections after the failing one
			// keep their handlers from earlier calls.
			e.printStackTrace();
		}
	}

}
