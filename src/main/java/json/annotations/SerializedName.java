package json.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation that indicates this member should be serialized to JSON with
 * the provided name value as its field name.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface SerializedName {
  /**
   * The field name that this member will be serialized to.
   */
  String value();

  /**
   * Alternate names for the given field that this member will <i>also</i> be
   * deserialized from, in addition to the serialized name.
   */
  String[] alternate() default {};
}
