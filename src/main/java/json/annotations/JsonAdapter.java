package json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定 <strong>类型</strong> 或 <strong>字段</strong> 所使用的适配器.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface JsonAdapter {

    /**
     * 指定类型适配器或者类型适配器工厂的{@code Class}.
     */
    Class<?> value();

    /**
     * 是否空值安全. 缺省为 {@code true}
     */
    boolean nullSafe() default true;
}
