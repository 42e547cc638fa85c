// In-memory stand-in for Realm (io.realm.annotations.Ignore), not Realm: marks a model field that
// is not stored. The generated proxies have no column for it.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
