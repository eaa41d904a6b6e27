package pay.bean;

/**
 * 可由 JsonUtils.fromJson 按 set 方法填充的数据对象
 */
public interface JsonBean {
}
