/*
 * Bean info for JVTree that overrides nothing, so introspection falls back to SimpleBeanInfo's
 * null defaults and reflection.
 */
import java.beans.SimpleBeanInfo;

/**
 * The Introspector finds this class by appending BeanInfo to the JVTree class name.
 */
public class JVTreeBeanInfo extends SimpleBeanInfo {

}
