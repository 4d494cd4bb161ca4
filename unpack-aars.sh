#!/bin/sh
# Build step (run by the pom): unzips each AAR that maven-dependency-plugin copied into target/aars,
# puts its classes into target/classes, and has aapt make the R classes and target/resources.ap_
# from this manifest, the AARs' resources and the test assets.
set -e
cd target/aars
res=''
packages=''
for aar in *.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d ../classes -x 'META-INF/*'; fi
  if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  packages="$packages${packages:+:}$package"
done
mkdir -p ../generated-sources/r
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J ../generated-sources/r \
  -F ../resources.ap_ -A ../../src/test/assets $res --extra-packages "$packages"
