package json.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation that indicates whether this field should be exposed for JSON serialization or
 * deserialization.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExposeControl {

    /**
     * Whether the field marked with this annotation is serialized.
     * Defaults to {@code true}.
     */
    public boolean serialize() default true;

    /**
     * Whether the field marked with this annotation is deserialized.
     * Defaults to {@code true}.
     */
    public boolean deserialize() default true;
}
