/*
 * Subclasses Glide's AppGlideModule but overrides nothing, so Glide's defaults apply.
 */
package com.dradador.jxpolice.base;

import com.bumptech.glide.module.AppGlideModule;

public class BaseGlideModule extends AppGlideModule {

}
