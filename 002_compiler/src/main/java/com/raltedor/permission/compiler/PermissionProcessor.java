/*
 * Generates, at compile time, a companion class named after each class whose methods carry the
 * four permission annotations, placed in that class's package with the suffix "_Permissions". In
 * each round, parseElements sorts the annotated methods into tempMap by their enclosing class.
 * dealWithDatas then builds JavaPoet specs for each class into a ValueModel, and createJavaFile
 * assembles them and writes the source through the Filer. The generated class implements the
 * request-listener interface for its target and keeps the requested permissions in a static field.
 * It nests two weakly referencing helpers: one that repeats the request and one that opens the
 * app's system settings page. init must run first, because it caches the utilities and listener
 * types that the later steps read.
 */
package com.raltedor.permission.compiler;

import com.raltedor.permission.annotation.NeedsPermission;
import com.raltedor.permission.annotation.OnNeverAskAgain;
import com.raltedor.permission.annotation.OnPermissionDenied;
import com.raltedor.permission.annotation.OnShowRationale;
import com.raltedor.permission.compiler.model.ElementList;
import com.raltedor.permission.compiler.model.ValueModel;
import com.raltedor.permission.compiler.utils.EmptyUtils;
import com.google.auto.service.AutoService;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;
import javax.tools.Diagnostic;

import net.ltgt.gradle.incap.IncrementalAnnotationProcessor;
import net.ltgt.gradle.incap.IncrementalAnnotationProcessorType;

/**
 * The processor is only invoked for rounds containing at least one of these four annotation names,
 * so each name must match the annotation classes queried in process.
 */
@SupportedAnnotationTypes({"com.raltedor.permission.annotation.NeedsPermission",
        "com.raltedor.permission.annotation.OnPermissionDenied",
        "com.raltedor.permission.annotation.OnShowRationale",
        "com.raltedor.permission.annotation.OnNeverAskAgain"})
@SupportedSourceVersion(SourceVersion.RELEASE_8)
@AutoService(Processor.class)
@IncrementalAnnotationProcessor(IncrementalAnnotationProcessorType.AGGREGATING)
public class PermissionProcessor extends AbstractProcessor {

    // Set once in init from the processing environment and read by every later step; null before
    // init runs.
    private Elements elementUtils;
    private Messager messager;
    private Filer filer;

    // Listener interfaces from the core library, looked up by fully qualified name. requestType is
    // the outer class's superinterface, proceedType that of ProceedPermissionImpl and settingType
    // that of PermissionSettingImpl; getTypeElement returns null if the name is not on the
    // processing classpath.
    private TypeElement settingType;
    private TypeElement proceedType;
    private TypeElement requestType;

    // This map is emptied at the start of each round, so a class's helper is written once, in the
    // round that its annotated methods arrive in.
    private final Map<TypeElement, ElementList> tempMap = new HashMap<>();

    // super.init must run first so that processingEnv, which dealWithDatas reads for type
    // utilities, is set.
    @Override
    public synchronized void init(ProcessingEnvironment processingEnvironment) {
        super.init(processingEnvironment);
        elementUtils = processingEnvironment.getElementUtils();
        messager = processingEnvironment.getMessager();
        filer = processingEnvironment.getFiler();

        settingType = elementUtils.getTypeElement("com.raltedor.permission.core.listener.PermissionSetting");
        proceedType = elementUtils.getTypeElement("com.raltedor.permission.core.listener.ProceedPermission");
        requestType = elementUtils.getTypeElement("com.raltedor.permission.core.listener.RequestPermission");
    }

    // Runs once per round; the set holds only those supported annotations that appear in this
    // round's sources.
    @Override
    public boolean process(Set<? extends TypeElement> set, RoundEnvironment roundEnvironment) {
        // With no supported annotation in this round, nothing is collected or written, and tempMap
        // keeps its contents from the previous round.
        if (EmptyUtils.isEmpty(set))
            return false;
        tempMap.clear();
        // Each set is parsed into tempMap before any file is written, so when dealWithDatas runs,
        // a class's entry carries every annotated method found in this round, whichever set it
        // came from.
        Set<? extends Element> needsPermissionElements = roundEnvironment.getElementsAnnotatedWith(NeedsPermission.class);
        Set<? extends Element> onNeverAskAgainElements = roundEnvironment.getElementsAnnotatedWith(OnNeverAskAgain.class);
        Set<? extends Element> onPermissionDeniedElements = roundEnvironment.getElementsAnnotatedWith(OnPermissionDenied.class);
        Set<? extends Element> onShowRationaleElements = roundEnvironment.getElementsAnnotatedWith(OnShowRationale.class);

        // Only the IOException from writing a generated file is caught, and it is reported as a
        // compiler error so the build fails visibly.
        try {
            if (!EmptyUtils.isEmpty(needsPermissionElements)) parseNeedsPermissionElements(needsPermissionElements);
            if (!EmptyUtils.isEmpty(onNeverAskAgainElements)) parseOnNeverAskAgainElements(onNeverAskAgainElements);
            if (!EmptyUtils.isEmpty(onPermissionDeniedElements)) parseOnPermissionDeniedElements(onPermissionDeniedElements);
            if (!EmptyUtils.isEmpty(onShowRationaleElements)) parseOnShowRationaleElements(onShowRationaleElements);
            dealWithDatas();
        } catch (IOException e) {
            e.printStackTrace();
            messager.printMessage(Diagnostic.Kind.ERROR, e.toString());
        }
        // Returning true claims the four annotations for this processor.
        return true;
    }

    // Passes the tag the switch in parseElements matches on, plus an error text saying that only
    // methods may carry @NeedsPermission; the three wrappers below follow the same pattern.
    private void parseNeedsPermissionElements(Set<? extends Element> set) {
        parseElements(set, "NeedsPermission", "仅解析被@NeedsPermission注解的方法元素");
    }

    private void parseOnNeverAskAgainElements(Set<? extends Element> set) {
        parseElements(set, "OnNeverAskAgain", "仅解析被@OnNeverAskAgain注解的方法元素");
    }

    private void parseOnPermissionDeniedElements(Set<? extends Element> set) {
        parseElements(set, "OnPermissionDenied", "仅解析被@OnPermissionDenied注解的方法元素");
    }

    private void parseOnShowRationaleElements(Set<? extends Element> set) {
        parseElements(set, "OnShowRationale", "仅解析被@OnShowRationale注解的方法元素");
    }

    // The annotation argument must equal one of the case labels exactly; any other string is
    // checked by checkHasNoErrors but stored nowhere.
    private void parseElements(Set<? extends Element> set, String annotation, String exception) {
        for (Element element : set) {
            // On the first element that is not a method, the error is reported and the method
            // returns, so the remaining elements of this set are not parsed.
            if (element.getKind() != ElementKind.METHOD) {
                messager.printMessage(Diagnostic.Kind.ERROR, exception);
                return;
            }
            ExecutableElement method = (ExecutableElement) element;
            // Static or non-public methods are reported by checkHasNoErrors and skipped, while the
            // loop goes on with the next element.
            if (!checkHasNoErrors(method))
                continue;
            // A method's enclosing element is its declaring type, and that type is the key that
            // groups every annotation of one class into one ElementList.
            TypeElement classElement = (TypeElement) method.getEnclosingElement();
            switch (annotation) {
                case "NeedsPermission":
                    // The first annotation seen for a class creates its entry, and later ones add
                    // to it. For example, with @NeedsPermission on Foo.b and @OnShowRationale on
                    // Foo.a, the first pass creates Foo's list holding b, and the last pass sets a
                    // on that same list.
                    if (tempMap.containsKey(classElement)) {
                        tempMap.get(classElement).setNeedsPermissionElement(method);
                    } else {
                        ElementList elementList = new ElementList();
                        elementList.setNeedsPermissionElement(method);
                        tempMap.put(classElement, elementList);
                    }
                    break;
                case "OnNeverAskAgain":
                    if (tempMap.containsKey(classElement)) {
                        tempMap.get(classElement).setOnNeverAskAgainElement(method);
                    } else {
                        ElementList elementList = new ElementList();
                        elementList.setOnNeverAskAgainElement(method);
                        tempMap.put(classElement, elementList);
                    }
                    break;
                case "OnPermissionDenied":
                    if (tempMap.containsKey(classElement)) {
                        tempMap.get(classElement).setOnPermissionDeniedElement(method);
                    } else {
                        ElementList elementList = new ElementList();
                        elementList.setOnPermissionDeniedElement(method);
                        tempMap.put(classElement, elementList);
                    }
                    break;
                case "OnShowRationale":
                    if (tempMap.containsKey(classElement)) {
                        tempMap.get(classElement).setOnShowRationaleElement(method);
                    } else {
                        ElementList elementList = new ElementList();
                        elementList.setOnShowRationaleElement(method);
                        tempMap.put(classElement, elementList);
                    }
                    break;
            }
        }
    }

    /**
     * 为每个含有权限注解方法的类生成对应的 _Permissions 辅助类
     */
    private void dealWithDatas() throws IOException {
        // An empty map means no valid annotated method was collected this round, so no file is
        // written.
        if (EmptyUtils.isEmpty(tempMap))
            return;
        for (Map.Entry<TypeElement, ElementList> entry : tempMap.entrySet()) {
            // Every generated branch that grants access calls the @NeedsPermission method, so a
            // class without one is reported, and the return also ends generation for any entries
            // not yet visited.
            if (entry.getValue().getNeedsPermissionElement() == null) {
                messager.printMessage(Diagnostic.Kind.ERROR, "未检测到@NeedsPermission注解方法");
                return;
            }

            ValueModel valueModel = new ValueModel();
            // The target's ClassName supplies the type of the target parameter, the generic
            // argument of the listener interface, and the package and simple name of the helper.
            valueModel.setClassName(ClassName.get(entry.getKey()));

            //声明值种要使用的类型（Type）、参数（Parameter）、字段（Field）

            TypeElement nonNullType = elementUtils.getTypeElement("androidx.annotation.NonNull");
            //targetParameter
            ParameterSpec targetParameter = ParameterSpec.builder(valueModel.getClassName(), "target")
                    .addAnnotation(ClassName.get(nonNullType)).build();
            //objectParameter
            ParameterSpec objectParameter = ParameterSpec.builder(ClassName.get(Object.class), "object")
                    .addAnnotation(ClassName.get(nonNullType)).build();

            // Android and core types are resolved by name only for their ClassName, which JavaPoet
            // turns into imports in the generated file.
            TypeElement typeElement_activityCompat = elementUtils.getTypeElement("androidx.core.app.ActivityCompat");
            TypeElement typeElement_fragment = elementUtils.getTypeElement("androidx.fragment.app.Fragment");
            TypeElement typeElement_activity = elementUtils.getTypeElement("android.app.Activity");
            TypeElement typeElement_fragmentActivity = elementUtils.getTypeElement("androidx.fragment.app.FragmentActivity");
            TypeElement typeElement_permissionUtils = elementUtils.getTypeElement("com.raltedor.permission.core.utils.PermissionUtils");
            // A Fragment target asks through Fragment.requestPermissions, so the result comes back to
            // the Fragment's own onRequestPermissionsResult.
            boolean fragmentTarget = processingEnv.getTypeUtils().isSubtype(entry.getKey().asType(), typeElement_fragment.asType());


            //使用JavaPoet构建实现PermissionSetting接口与ProceedPermission接口的内部类
            TypeElement typeElement_Intent = elementUtils.getTypeElement("android.content.Intent");
            // These three types are used only inside the generated setting method.
            TypeElement typeElement_Settings = elementUtils.getTypeElement("android.provider.Settings");
            TypeElement typeElement_Uri = elementUtils.getTypeElement("android.net.Uri");

            // Both inner classes hold the target through WeakReference<Object> so that a pending
            // callback does not keep an Activity or Fragment alive; the generated code passes
            // whatever get() returns to PermissionUtils.convert.
            TypeName targetFieldType = ParameterizedTypeName.get(ClassName.get(WeakReference.class), ClassName.get(Object.class));
            FieldSpec targetFieldSpec = FieldSpec.builder(targetFieldType, "weakTarget")
                    .addModifiers(Modifier.PRIVATE, Modifier.FINAL).build();

            //创建构造器
            MethodSpec.Builder constructor1 = MethodSpec.constructorBuilder()
                    .addModifiers(Modifier.PRIVATE).addParameter(objectParameter);
            // The generated constructor wraps the object passed in, and it is private, which still
            // lets the enclosing helper class call it.
            constructor1.addStatement("this.$N = new $T<>($N)", "weakTarget", ClassName.get(WeakReference.class), "object");

            // The generated proceed() is what a rationale callback calls to go ahead with the
            // request after the user has seen the explanation.
            MethodSpec.Builder methodBuilder_proceed = MethodSpec.methodBuilder("proceed")
                    .addAnnotation(Override.class)
                    .addModifiers(Modifier.PUBLIC);
            //methodBuilder_proceed
            methodBuilder_proceed.addStatement("$T $N = this.$N.get()", ClassName.get(Object.class), "object", "weakTarget");
            // PermissionUtils.convert turns the stored object into a FragmentActivity.
            methodBuilder_proceed.addStatement("$T $N = $T.convert($N)", ClassName.get(typeElement_fragmentActivity),
                    "activity", ClassName.get(typeElement_permissionUtils), "object");
            // When no activity can be obtained, nothing is requested. After this guard, a Fragment
            // target requests through itself and any other target through ActivityCompat, and both
            // read the outer class's static PERMISSIONS and REQUEST_CODE by simple name.
            methodBuilder_proceed.addStatement("if ($N == null) return", "activity");
            if (fragmentTarget)
                methodBuilder_proceed.addStatement("(($T) $N).requestPermissions($N, $N)", ClassName.get(typeElement_fragment), "object", "PERMISSIONS", "REQUEST_CODE");
            else
                methodBuilder_proceed.addStatement("$T.requestPermissions($N, $N, $N)", ClassName.get(typeElement_activityCompat), "activity", "PERMISSIONS", "REQUEST_CODE");
            //ProceedPermission
            TypeSpec proceedTypeSpec = TypeSpec.classBuilder("ProceedPermissionImpl")
                    .addSuperinterface(ClassName.get(proceedType))
                    .addModifiers(Modifier.PRIVATE, Modifier.FINAL, Modifier.STATIC)
                    .addField(targetFieldSpec)
                    .addMethod(constructor1.build())
                    .addMethod(methodBuilder_proceed.build())
                    .build();
            // Stored so that requestPermissions can name it in "new ProceedPermissionImpl(target)"
            // and createJavaFile can nest it.
            valueModel.setProceedInnerTypeSpec(proceedTypeSpec);

            //创建构造器
            MethodSpec.Builder constructor2 = MethodSpec.constructorBuilder()
                    .addModifiers(Modifier.PRIVATE).addParameter(objectParameter);
            // A separate builder gives the settings class its own copy of the same weak-reference
            // constructor.
            constructor2.addStatement("this.$N = new $T<>($N)", "weakTarget", ClassName.get(WeakReference.class), "object");

            // settingCode is chosen by whoever calls setting and is passed straight to
            // startActivityForResult, so the caller can recognise the returning result.
            ParameterSpec param = ParameterSpec.builder(int.class, "settingCode").build();

            MethodSpec.Builder methodBuilder_setting = MethodSpec.methodBuilder("setting")
                    .addAnnotation(Override.class)
                    .addModifiers(Modifier.PUBLIC)
                    .addParameter(param);
            //methodBuilder_setting
            methodBuilder_setting.addStatement("$T $N = this.$N.get()", ClassName.get(Object.class), "object", "weakTarget");
            methodBuilder_setting.addStatement("$T $N = $T.convert($N)", ClassName.get(typeElement_fragmentActivity),
                    "activity", ClassName.get(typeElement_permissionUtils), "object");
            methodBuilder_setting.addStatement("if ($N == null) return", "activity");
            // Builds the app-details settings intent. For a package named a.b the Uri from
            // fromParts("package", "a.b", null) is "package:a.b", which points the settings screen
            // at this app.
            methodBuilder_setting.addStatement("$T $N = new $T($T.$N)", ClassName.get(typeElement_Intent), "intent",
                    ClassName.get(typeElement_Intent), ClassName.get(typeElement_Settings), "ACTION_APPLICATION_DETAILS_SETTINGS");
            methodBuilder_setting.addStatement("$T $N = $T.fromParts($S, $N.getPackageName(), null)",
                    ClassName.get(typeElement_Uri), "uri", ClassName.get(typeElement_Uri), "package", "activity");
            methodBuilder_setting.addStatement("$N.setData($N)", "intent", "uri");

            // The screen is started from the original object so the result returns to that
            // Activity or Fragment; if the object is neither, the intent is built but never
            // started.
            methodBuilder_setting.beginControlFlow("if ($N instanceof $T)", "object", ClassName.get(typeElement_activity));
            methodBuilder_setting.addStatement("(($T) $N).startActivityForResult($N, $N)", ClassName.get(typeElement_activity),
                    "object", "intent", "settingCode");
            methodBuilder_setting.nextControlFlow("else if ($N instanceof $T)", "object", ClassName.get(typeElement_fragment));
            methodBuilder_setting.addStatement("(($T) $N).startActivityForResult($N, $N)", ClassName.get(typeElement_fragment),
                    "object", "intent", "settingCode");
            methodBuilder_setting.endControlFlow();
            //PermissionSetting
            TypeSpec settingTypeSpec = TypeSpec.classBuilder("PermissionSettingImpl")
                    .addSuperinterface(ClassName.get(settingType))
                    .addModifiers(Modifier.PRIVATE, Modifier.FINAL, Modifier.STATIC)
                    .addField(targetFieldSpec)
                    .addMethod(constructor2.build())
                    .addMethod(methodBuilder_setting.build())
                    .build();
            // Stored so that the never-ask-again branch can name it in "new
            // PermissionSettingImpl(target)" and createJavaFile can nest it.
            valueModel.setSettingInnerTypeSpec(settingTypeSpec);


            //requestPermissionsBuilder
            ParameterSpec permissionsParameter = ParameterSpec.builder(String[].class, "permissions").build();
            // The generated entry point that callers use to request a set of permissions on behalf
            // of target.
            MethodSpec.Builder requestPermissionsBuilder = MethodSpec.methodBuilder("requestPermissions")
                    .addModifiers(Modifier.PUBLIC)
                    .addAnnotation(Override.class)
                    .addParameter(targetParameter)
                    .addParameter(permissionsParameter);
            // The array is kept in the static field first, so proceed() and
            // onRequestPermissionsResult later use the same permissions; a later call from any
            // instance replaces it.
            requestPermissionsBuilder.addStatement("$N = $N", "PERMISSIONS", "permissions");
            // If the permissions are already held, the @NeedsPermission method runs at once, and
            // no system dialog is shown.
            requestPermissionsBuilder.beginControlFlow("if ($T.hasSelfPermissions($N, $N))", ClassName.get(typeElement_permissionUtils), "target", "PERMISSIONS");
            requestPermissionsBuilder.addStatement("$N.$N()", "target", entry.getValue().getNeedsPermissionElement().getSimpleName());
            if (entry.getValue().getOnShowRationaleElement() != null) {
                requestPermissionsBuilder.nextControlFlow("else if ($T.shouldShowRequestPermissionRationale($N, $N))", ClassName.get(typeElement_permissionUtils), "target", "PERMISSIONS");
                // The rationale method is called with a ProceedPermissionImpl, so it must take
                // exactly one parameter that accepts that object, or the generated file does not
                // compile.
                requestPermissionsBuilder.addStatement("$N.$N(new $N($N))", "target", entry.getValue().getOnShowRationaleElement().getSimpleName(),
                        valueModel.getProceedInnerTypeSpec().name, "target");
            }
            // Without a rationale method, the chain goes straight from "already granted" to a
            // fresh request.
            requestPermissionsBuilder.nextControlFlow("else");
            requestPermissionsBuilder.addStatement("$T $N = $T.convert($N)", ClassName.get(typeElement_fragmentActivity),
                    "activity", ClassName.get(typeElement_permissionUtils), "target");
            // As in proceed(), a missing activity ends the call silently; the request then goes
            // through the Fragment for Fragment targets and through ActivityCompat otherwise.
            requestPermissionsBuilder.addStatement("if ($N == null) return", "activity");
            if (fragmentTarget)
                requestPermissionsBuilder.addStatement("$N.requestPermissions($N, $N)", "target", "PERMISSIONS", "REQUEST_CODE");
            else
                requestPermissionsBuilder.addStatement("$T.requestPermissions($N, $N, $N)", ClassName.get(typeElement_activityCompat), "activity", "PERMISSIONS", "REQUEST_CODE");
            requestPermissionsBuilder.endControlFlow();
            // Kept as a builder so createJavaFile can build it into the helper class.
            valueModel.setRequestPermissionsBuilder(requestPermissionsBuilder);

            //onRequestPermissionsResultBuilder
            ParameterSpec requestCodeParameter = ParameterSpec.builder(int.class, "requestCode").build();
            ParameterSpec grantResultsParameter = ParameterSpec.builder(int[].class, "grantResults")
                    .addAnnotation(ClassName.get(nonNullType)).build();
            MethodSpec.Builder onRequestPermissionsResultBuilder = MethodSpec.methodBuilder("onRequestPermissionsResult")
                    .addAnnotation(Override.class)
                    .addModifiers(Modifier.PUBLIC)
                    .addParameter(targetParameter)
                    .addParameter(requestCodeParameter)
                    .addParameter(grantResultsParameter);
            // Results for any other request code are ignored, because every helper sends
            // REQUEST_CODE with its own requests.
            onRequestPermissionsResultBuilder.addStatement("if ($N != $N) return", "requestCode", "REQUEST_CODE");
            // verifyPermissions decides from grantResults alone whether the request succeeded, and
            // success calls the @NeedsPermission method.
            onRequestPermissionsResultBuilder.beginControlFlow("if ($T.verifyPermissions($N))", ClassName.get(typeElement_permissionUtils), "grantResults");
            onRequestPermissionsResultBuilder.addStatement("$N.$N()", "target", entry.getValue().getNeedsPermissionElement().getSimpleName());

            // A denial with no rationale to show is treated as "never ask again" and receives a
            // PermissionSettingImpl that can open the settings page. With both callbacks present,
            // a denial where a rationale still applies goes to @OnPermissionDenied instead; with
            // only this callback present, such a denial calls nothing.
            if (entry.getValue().getOnNeverAskAgainElement() != null) {
                onRequestPermissionsResultBuilder.nextControlFlow("else if (!$T.shouldShowRequestPermissionRationale($N, $N))", ClassName.get(typeElement_permissionUtils), "target", "PERMISSIONS");
                onRequestPermissionsResultBuilder.addStatement("$N.$N(new $N($N))", "target", entry.getValue().getOnNeverAskAgainElement().getSimpleName(),
                        valueModel.getSettingInnerTypeSpec().name, "target");
            }
            // Without @OnNeverAskAgain, this else catches every denial; without either callback, a
            // denial calls nothing.
            if (entry.getValue().getOnPermissionDeniedElement() != null) {
                onRequestPermissionsResultBuilder.nextControlFlow("else");
                onRequestPermissionsResultBuilder.addStatement("$N.$N()", "target", entry.getValue().getOnPermissionDeniedElement().getSimpleName());
            }
            // Closes whichever if/else-if/else chain the branches above produced.
            onRequestPermissionsResultBuilder.endControlFlow();

            valueModel.setOnRequestPermissionsResultBuilder(onRequestPermissionsResultBuilder);
            // Each entry gets its own file, written before the loop moves to the next class.
            createJavaFile(valueModel);
        }
    }

    private void createJavaFile(ValueModel valueModel) throws IOException {
        // Parameterising the listener with the target class makes the generated requestPermissions
        // and onRequestPermissionsResult, which take that target type, override the interface
        // methods.
        TypeName requestName = ParameterizedTypeName.get(ClassName.get(requestType), valueModel.getClassName());
        // A fixed literal, the same in every helper; onRequestPermissionsResult compares against
        // it to tell its own results apart.
        FieldSpec REQUEST_CODE = FieldSpec.builder(int.class, "REQUEST_CODE")
                .addModifiers(Modifier.PRIVATE, Modifier.STATIC, Modifier.FINAL)
                .initializer("$L", 666).build();
        // Static and without an initializer, so it stays null until the generated
        // requestPermissions first assigns it.
        FieldSpec PERMISSIONS = FieldSpec.builder(String[].class, "PERMISSIONS")
                .addModifiers(Modifier.PRIVATE, Modifier.STATIC).build();

        // For a target a.b.Main, the helper is a.b.Main_Permissions; for a nested class only its
        // simple name is used, so a.b.Outer.Inner yields a.b.Inner_Permissions.
        String classSimpleName = valueModel.getClassName().simpleName() + "_Permissions";
        TypeSpec typeSpec = TypeSpec.classBuilder(classSimpleName)
                .addSuperinterface(requestName)
                .addModifiers(Modifier.PUBLIC, Modifier.FINAL)
                .addField(REQUEST_CODE)
                .addField(PERMISSIONS)
                .addMethod(valueModel.getRequestPermissionsBuilder().build())
                .addMethod(valueModel.getOnRequestPermissionsResultBuilder().build())
                .addType(valueModel.getProceedInnerTypeSpec())
                .addType(valueModel.getSettingInnerTypeSpec())
                .addJavadoc("<p>Author:\t\tJane Roe\n")
                .addJavadoc("<p>QQ:\t\t\t10000000\n")
                .addJavadoc("<p>Email:\t\tdev@author.example\n")
                .addJavadoc("<p>WebSite:\t\thttps://www.author.example\n")
                .addJavadoc("<p>Version:\t\t1.0.2\n")
                .addJavadoc("<p>Date:\t\t\t2021/1/11\n")
                .addJavadoc("<p>Description:\tGenerated code\n")
                .build();
        // Writing the same helper twice in one compilation makes the Filer throw an IOException,
        // which process reports as an error.
        JavaFile.builder(valueModel.getClassName().packageName(), typeSpec)
                .addFileComment("Generated code from Permission. Do not modify!")
                .build().writeTo(filer);
    }


    // The generated helper calls the annotated methods on a target instance from another class, so
    // they must be instance methods and public. Each error message names the method element so the
    // compiler points at it.
    private boolean checkHasNoErrors(ExecutableElement method) {
        if (method.getModifiers().contains(Modifier.STATIC)) {
            messager.printMessage(Diagnostic.Kind.ERROR, "被权限注解的方法不能是static静态方法", method);
            return false;
        }
        if (!method.getModifiers().contains(Modifier.PUBLIC)) {
            messager.printMessage(Diagnostic.Kind.ERROR, "被权限注解的方法必须是public修饰的方法", method);
            return false;
        }
        return true;
    }

}
