/*
 * Static lookup tables for the cleaning screens: seven tip labels and, for each seasoning
 * container, arrays of drawable IDs in frame order, so stepping through an array from index 0 to
 * length-1 plays one animation stage. There is no logic here. The arrays are public, static and
 * not final, so any caller that writes into one changes it for every other reader.
 */
package com.selvotra.app.view.Animation;

import com.selvotra.app.R;

public class cleaningAnimationConfig {
	/**
	 * Seven labels, in order: water, cooking oil, soy sauce, chicken essence, cooking wine, sugar,
	 * vinegar; any index used against this array must stay in 0..6.
	 */
	public static String []strSeasonTextTip={"水","食用油","酱油","鸡精","料酒","糖","醋"};
	/**
	 * Eleven frames in three runs (take a–c, add a–e, put a–c), so valid indexes are 0..10.
	 */
	public static int []clean_waterhourse_animation={R.drawable.cleaning_water_take_a,R.drawable.cleaning_water_take_b,R.drawable.cleaning_water_take_c,
		R.drawable.cleaning_water_add_a,R.drawable.cleaning_water_add_b,R.drawable.cleaning_water_add_c,R.drawable.cleaning_water_add_d,R.drawable.cleaning_water_add_e,R.drawable.cleaning_water_put_a,R.drawable.cleaning_water_put_b,R.drawable.cleaning_water_put_c};
	/**
	 * Same eleven-frame take/add/put layout as the water set, built from oil drawables.
	 */
	public static int []clean_oilhourse_animation={R.drawable.cleaning_oil_take_a,R.drawable.cleaning_oil_take_b,R.drawable.cleaning_oil_take_c,
		R.drawable.cleaning_oil_add_a,R.drawable.cleaning_oil_add_b,R.drawable.cleaning_oil_add_c,R.drawable.cleaning_oil_add_d,R.drawable.cleaning_oil_add_e,R.drawable.cleaning_oil_put_a,R.drawable.cleaning_oil_put_b,R.drawable.cleaning_oil_put_c};	
	
	/**
	 * Soy stages are split across four arrays of 7, 5, 5 and 5 frames; this one opens the lid,
	 * shows it empty, wipes and ends empty again, so cleaning_soy_empty appears at indexes 3 and
	 * 6.
	 */
	public static int []clean_soyhourse_animation1={R.drawable.cleaning_soy_open_a,R.drawable.cleaning_soy_open_b,R.drawable.cleaning_soy_open_c,
		R.drawable.cleaning_soy_empty,R.drawable.cleaning_soy_wipe_a,R.drawable.cleaning_soy_wipe_b,R.drawable.cleaning_soy_empty};	
	/**
	 * Starts from the full image and ends on empty after the two wipe frames.
	 */
	public static int []clean_soyhourse_animation2={R.drawable.cleaning_soy_fullpng,R.drawable.cleaning_soy_empty,R.drawable.cleaning_soy_wipe_a,
		R.drawable.cleaning_soy_wipe_b,R.drawable.cleaning_soy_empty};	
	/**
	 * Reuses open_c as its fourth frame before the final empty frame.
	 */
	public static int []clean_soyhourse_animation3={R.drawable.cleaning_soy_add_a,R.drawable.cleaning_soy_add_b,R.drawable.cleaning_soy_add_c,
		R.drawable.cleaning_soy_open_c,R.drawable.cleaning_soy_empty};	
	/**
	 * Ends on the full image, the opposite end state to the second soy array.
	 */
	public static int []clean_soyhourse_animation4={R.drawable.cleaning_soy_add_a,R.drawable.cleaning_soy_add_b,R.drawable.cleaning_soy_add_c,
		R.drawable.cleaning_soy_add_d ,R.drawable.cleaning_soy_fullpng};
	
	/**
	 * Nine frames taken from the water drawables rather than chicken ones, with the add run cut to
	 * a, b and e.
	 */
	public static int []cleaning_chickenhourse_animation0={R.drawable.cleaning_water_take_a,R.drawable.cleaning_water_take_b,R.drawable.cleaning_water_take_c,
		R.drawable.cleaning_water_add_a,R.drawable.cleaning_water_add_b,R.drawable.cleaning_water_add_e,R.drawable.cleaning_water_put_a,R.drawable.cleaning_water_put_b,R.drawable.cleaning_water_put_c};
	/**
	 * The chicken and sugar stages share a shape: open a–c, stir, empty (5 frames), then add a–c,
	 * full, stir, empty (6), then a short refill that ends on a full image.
	 */
	public static int []cleaning_chickenhourse_animation1={R.drawable.cleaning_chicken_open_a,R.drawable.cleaning_chicken_open_b,R.drawable.cleaning_chicken_open_c,
		R.drawable.cleaning_chicken_stir,R.drawable.cleaning_chicken_empty};
	public static int []cleaning_chickenhourse_animation2={R.drawable.cleaning_chicken_add_a,R.drawable.cleaning_chicken_add_b,R.drawable.cleaning_chicken_add_c,
		R.drawable.cleaning_chicken_full_a,R.drawable.cleaning_chicken_stir,R.drawable.cleaning_chicken_empty};
	/**
	 * Four frames only; it ends on full_b, unlike the second chicken array's full_a.
	 */
	public static int []cleaning_chickenhourse_animation3={R.drawable.cleaning_chicken_add_a,R.drawable.cleaning_chicken_add_b,R.drawable.cleaning_chicken_add_c,
		R.drawable.cleaning_chicken_full_b};
	
	public static int []cleaning_sugarhourse_animation1={R.drawable.cleaning_sugar_open_a,R.drawable.cleaning_sugar_open_b,R.drawable.cleaning_sugar_open_c,
		R.drawable.cleaning_sugar_stir,R.drawable.cleaning_sugar_empty};
	public static int []cleaning_sugarhourse_animation2={R.drawable.cleaning_sugar_add_a,R.drawable.cleaning_sugar_add_b,R.drawable.cleaning_sugar_add_c,
		R.drawable.cleaning_sugar_full_a,R.drawable.cleaning_sugar_stir,R.drawable.cleaning_sugar_empty};
	/**
	 * Unlike the third chicken array, this one includes an add_d frame, giving five frames.
	 */
	public static int []cleaning_sugarhourse_animation3={R.drawable.cleaning_sugar_add_a,R.drawable.cleaning_sugar_add_b,R.drawable.cleaning_sugar_add_c,
		R.drawable.cleaning_sugar_add_d,R.drawable.cleaning_sugar_full_a};

	
	/**
	 * Vinegar and wine each have four arrays of 7, 8, 5 and then 5 or 4 frames; their wipe frames
	 * run b then a, the reverse of the soy order.
	 */
	public static int []cleaning_vinegarhourse_animtaion1={R.drawable.cleaning_vinegar_open_a,R.drawable.cleaning_vinegar_open_b,R.drawable.cleaning_vinegar_open_c,
		R.drawable.cleaning_vinegar_empty,R.drawable.cleaning_vinegar_wipe_b,R.drawable.cleaning_vinegar_wipe_a,R.drawable.cleaning_vinegar_empty};
	/**
	 * Its add run skips add_c (a, b, d) before the full, empty and wipe frames.
	 */
	public static int []cleaning_vinegarhourse_animtaion2={R.drawable.cleaning_vinegar_add_a,R.drawable.cleaning_vinegar_add_b,R.drawable.cleaning_vinegar_add_d,
		R.drawable.cleaning_vinegar_full,R.drawable.cleaning_vinegar_empty,R.drawable.cleaning_vinegar_wipe_b,R.drawable.cleaning_vinegar_wipe_a,R.drawable.cleaning_vinegar_empty};
	/**
	 * Ends on full_a, whereas the fourth vinegar array ends on full.
	 */
	public static int []cleaning_vinegarhourse_animtaion3={R.drawable.cleaning_vinegar_add_a,R.drawable.cleaning_vinegar_add_b,R.drawable.cleaning_vinegar_add_c,
		R.drawable.cleaning_vinegar_full_a,R.drawable.cleaning_vinegar_empty};
	public static int []cleaning_vinegarhourse_animtaion4={R.drawable.cleaning_vinegar_add_a,R.drawable.cleaning_vinegar_add_b,R.drawable.cleaning_vinegar_add_c,
		R.drawable.cleaning_vinegar_add_d,R.drawable.cleaning_vinegar_full};	
	
	public static int []cleaning_winehourse_animation1={R.drawable.cleaning_wine_open_a,R.drawable.cleaning_wine_open_b,R.drawable.cleaning_wine_open_c,
		R.drawable.cleaning_wine_empty,R.drawable.cleaning_wine_wipe_b,R.drawable.cleaning_wine_wipe_a,R.drawable.cleaning_wine_empty};
	/**
	 * Same a, b, d add run as the second vinegar array.
	 */
	public static int []cleaning_winehourse_animation2={R.drawable.cleaning_wine_add_a,R.drawable.cleaning_wine_add_b,R.drawable.cleaning_wine_add_d,
		R.drawable.cleaning_wine_full,R.drawable.cleaning_wine_empty,R.drawable.cleaning_wine_wipe_b,R.drawable.cleaning_wine_wipe_a,R.drawable.cleaning_wine_empty};
	/**
	 * Like the third soy array, it reuses open_c before ending empty.
	 */
	public static int []cleaning_winehourse_animation3={R.drawable.cleaning_wine_add_a,R.drawable.cleaning_wine_add_b,R.drawable.cleaning_wine_add_c,
		R.drawable.cleaning_wine_open_c,R.drawable.cleaning_wine_empty};
	/**
	 * Four frames with no closing full image, unlike the fourth soy and vinegar arrays.
	 */
	public static int []cleaning_winehourse_animation4={R.drawable.cleaning_wine_add_a,R.drawable.cleaning_wine_add_b,R.drawable.cleaning_wine_add_c,
		R.drawable.cleaning_wine_add_d};
	

}
