# Compiles src/main/res and the AARs' resources with Debian's aapt into target/resources.ap_ and
# the R classes, unpacks each AAR's classes.jar into target/classes, and writes Robolectric's
# test_config.properties. Run by Maven (antrun) in generate-sources.
set -e
T=target; APP=com.talrolor.pascaundiknas
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r
S=""; P=""
for f in $T/aars/*.aar; do n=$(basename $f .aar); mkdir -p $T/aar/$n; (cd $T/aar/$n && unzip -qo ../../aars/$n.aar); done
for d in $T/aar/*; do
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*')
  [ -d $d/res ] && S="$S -S $d/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -s $d/R.txt ] && P="$P $pkg"
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -I $FW -F $T/resources.ap_
for pkg in $APP $P; do
  mkdir -p $T/rgen/$pkg
  aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -I $FW -J $T/rgen/$pkg --custom-package $pkg
  d=$T/generated-sources/r/$(echo $pkg | tr . /); mkdir -p $d; cp $T/rgen/$pkg/R.java $d/R.java
done
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P2
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
P2
