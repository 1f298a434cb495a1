package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * An image of PicMenuDto.
 */
public class PicMenuImageDto implements Serializable {
}
