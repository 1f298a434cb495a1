package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * A recipe of the old home page.
 */
public class IndexMenuVO implements Serializable {
}
