package tech.telvelia.stonesdk.model;

import java.io.Serializable;

/**
 * 模型类
 */
public interface Model extends Serializable {

}
