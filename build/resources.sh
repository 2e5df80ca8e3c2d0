# Unpacks the AARs' classes into target/classes and links the app's and the AARs' resources with aapt
# into R classes (target/generated-sources/r) and the resource apk that Robolectric reads.
set -e
cd target
mkdir -p aar classes generated-sources/r
res="" packages=""
for aar in aars/*.aar; do
  dir=aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d classes; done
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" -J generated-sources/r -F resources.ap_
