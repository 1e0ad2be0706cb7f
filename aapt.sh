#!/bin/sh
# Unpack AARs (copied to target/aar by maven-dependency-plugin), compile resources with aapt1, R.java -> target/classes
set -e
T=target; rm -rf $T/aarx $T/gen; mkdir -p $T/aarx $T/gen $T/classes/com/android/tools
RES=""; PKGS=""
# Jetify the support-library-based bignerdranch AAR in place ($1 = jetifier-processor classpath from antrun)
cat > $T/Jetify.java <<'J'
import com.android.tools.build.jetifier.processor.*;
public class Jetify { public static void main(String[] a) {
  Processor.Companion.createProcessor3(com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig(),
      false, false, false, false, true, null).transform2(java.util.Collections.singleton(
      new FileMapping(new java.io.File(a[0]), new java.io.File(a[1]))), true, false);
} }
J
for a in $T/aar/expandablerecyclerview-*.aar; do java -cp "$1" $T/Jetify.java $a $a.j && mv $a.j $a; done
for a in $T/aar/*.aar; do
  d=$T/aarx/$(basename $a .aar); unzip -q -o $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -q -o $j -d $T/classes; done
  [ -d $d/res ] && RES="$RES -S $d/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/resources.ap_ --extra-packages ${PKGS#:}
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/classes/com/android/tools/test_config.properties
