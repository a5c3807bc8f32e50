#!/bin/bash
# Unpacks AARs, links resources with aapt, writes Robolectric's test config.
set -euo pipefail
T=$PWD/target C=target/classes L=target/libres G=target/generated-sources/r
rm -rf $L $G; mkdir -p $C $L $G target/test-classes/com/android/tools
S=()
for a in target/aar/*.aar; do
  d=$L/$(basename $a .aar); mkdir -p $d; unzip -qqo $a classes.jar 'res/*' -d $d || true
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $C
  [ -d $d/res ] || continue
  find $d/res -maxdepth 1 -regex '.*-v3[0-9]' -exec rm -r {} +
  find $d/res -name '*.xml' -exec sed -i -E -e 's#<id name="([^"]+)" ?/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="android:lStar" ?/>#<attr format="float" name="android_lStar"/>#g' \
    -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
  find $d/res -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  S+=(-S $d/res)
done
find $C -name module-info.class -delete
rm -f $C/com/wireguard/android/backend/GoBackend*.class
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.apk -J $G \
  --extra-packages $(grep -rhoaE '(androidx|com/google)/[a-z0-9_/]+/R\$' $C | sort -u | sed 's#/R\$##' | tr / . | paste -sd:) --non-constant-id
rm -f $G/com/zenvilia/vpn/R.java
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.zenvilia.vpn\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.apk" > target/test-classes/com/android/tools/test_config.properties
