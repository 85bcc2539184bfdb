package com.torsarex.app.frameworklib.model;

import java.io.Serializable;

/**
 * app里面所有Model的基类
 */
@SuppressWarnings("serial")
public class BaseModel implements Serializable {

}
