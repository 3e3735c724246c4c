// Stand-in for the weaving that the android-aop Gradle plugin does in bytecode (not usable under
// Maven): an annotated method's body is handed in as an OnInvokeListener; joinPointExecute() reads
// the method's annotations, finds for each the generated creator <Annotation>$$AndroidAopClass in
// the package of the aspect named by its @AndroidAopPointCut, and calls the aspects in order;
// proceed() of the last one runs the original body.
package com.flyjingfish.android_aop_annotation;

import com.flyjingfish.android_aop_annotation.anno.AndroidAopPointCut;
import com.flyjingfish.android_aop_annotation.aop_anno.AopPointCut;
import com.flyjingfish.android_aop_annotation.base.BasePointCut;
import com.flyjingfish.android_aop_annotation.base.BasePointCutCreator;
import com.flyjingfish.android_aop_annotation.impl.OnInvokeListener;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class AndroidAopJoinPoint {
    private final Object target;
    private final Method method;
    private Object[] args = new Object[0];

    public AndroidAopJoinPoint(Object target, String methodName, Class<?>... parameterTypes) {
        this.target = target;
        try {
            this.method = target.getClass().getDeclaredMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public AndroidAopJoinPoint setArgs(Object... args) {
        this.args = args;
        return this;
    }

    public Object joinPointExecute(OnInvokeListener body) {
        List<Annotation> annotations = new ArrayList<>();
        List<BasePointCut<Annotation>> aspects = new ArrayList<>();
        for (Annotation annotation : method.getAnnotations()) {
            BasePointCut<Annotation> aspect = aspectFor(annotation);
            if (aspect != null) {
                annotations.add(annotation);
                aspects.add(aspect);
            }
        }
        try {
            return new Step(aspects, annotations, 0, body).proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static BasePointCut<Annotation> aspectFor(Annotation annotation) {
        Class<? extends Annotation> type = annotation.annotationType();
        AndroidAopPointCut pointCut = type.getAnnotation(AndroidAopPointCut.class);
        if (pointCut == null) return null;
        String creatorName = pointCut.value().getPackage().getName() + "." + type.getSimpleName() + "$$AndroidAopClass";
        try {
            Class<?> creatorClass = Class.forName(creatorName);
            AopPointCut info = creatorClass.getMethod("newInstance").getAnnotation(AopPointCut.class);
            if (info == null || !info.value().equals("@" + type.getName())) {
                throw new IllegalStateException(creatorName + " is not the creator of @" + type.getName());
            }
            return (BasePointCut<Annotation>) ((BasePointCutCreator) creatorClass.getDeclaredConstructor().newInstance()).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no pointcut creator " + creatorName, e);
        }
    }

    private final class Step implements ProceedJoinPoint {
        private final List<BasePointCut<Annotation>> aspects;
        private final List<Annotation> annotations;
        private final int index;
        private final OnInvokeListener body;

        Step(List<BasePointCut<Annotation>> aspects, List<Annotation> annotations, int index, OnInvokeListener body) {
            this.aspects = aspects;
            this.annotations = annotations;
            this.index = index;
            this.body = body;
        }

        @Override
        public Object getTarget() {
            return target;
        }

        @Override
        public Object[] getArgs() {
            return args;
        }

        @Override
        public Object proceed() throws Throwable {
            if (index == aspects.size()) return body.onInvoke();
            return aspects.get(index).invoke(new Step(aspects, annotations, index + 1, body), annotations.get(index));
        }

        @Override
        public Object proceed(Object... newArgs) throws Throwable {
            args = newArgs;
            return proceed();
        }
    }
}
