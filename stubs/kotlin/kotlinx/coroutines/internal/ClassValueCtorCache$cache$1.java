// Compile-only stand-in for kotlinx-coroutines' anonymous class ClassValueCtorCache$cache$1, which
// kotlinc can't resolve from the class file (it is marked anonymous). Only kotlinc reads this file
// (-Xjava-source-roots in pom.xml); javac never sees it, and at run time the real class is used.
package kotlinx.coroutines.internal;

public class ClassValueCtorCache$cache$1 extends ClassValue<kotlin.jvm.functions.Function1<Throwable, Throwable>> {
    @Override
    protected kotlin.jvm.functions.Function1<Throwable, Throwable> computeValue(Class<?> type) {
        return null;
    }
}
