/*
 * Static arrays of drawable resource ids. pole_up holds pole_down's four frames in reverse order,
 * and pot_out plays pot_in's first three frames backward.
 */
package com.selvotra.app.application;

import com.selvotra.app.R;

public class AnimationImgConfig {

    public static int[] pot_in = {R.drawable.common_pot, R.drawable.common_pot_1, R.drawable.common_pot_2, R.drawable.common_pot_3};


    public static int[] pole_down = {R.drawable.pole_down_0, R.drawable.pole_down_1,R.drawable.pole_down_2, R.drawable.pole_down_3};
    public static int[] pole_up = {R.drawable.pole_down_3,R.drawable.pole_down_2,R.drawable.pole_down_1, R.drawable.pole_down_0};

    public static int[] pot_out = {R.drawable.common_pot_2, R.drawable.common_pot_1, R.drawable.common_pot};

}
