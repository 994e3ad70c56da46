#!/usr/bin/env bash
# Prepares the Android side of the Maven build:
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aars and puts its classes
#     (classes.jar and libs/*.jar) into target/classes, so javac, kotlinc and the tests see them;
#  2. copies the sources of src/main/java and stubs/ into target/build-src, leaving out the files
#     that the pom's build.excludes list names;
#  3. runs aapt over the app's resources and each AAR's resources: R classes with constant ids
#     for the app and every library package, and the resource table that Robolectric loads.
set -euo pipefail
base="$1"; excludes="${2:-}"; frameworkres="$3"
cd "$base"
t=target
mkdir -p $t/classes $t/aars $t/test-classes/com/android/tools

resdirs=(); pkgs=()
for aar in $t/aars/*.aar; do
  [ -e "$aar" ] || continue
  d="${aar%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $t/classes -x 'META-INF/*' 'module-info.class'
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resdirs+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done

rm -rf $t/build-src && mkdir -p $t/build-src
for root in src/main/java stubs; do
  [ -d "$root" ] || continue
  (cd "$root" && find . \( -name '*.java' -o -name '*.kt' \) -print) | while read -r f; do
    f="${f#./}"; skip=
    set -f
    for ex in $excludes; do
      case "$root/$f" in $ex) skip=1; break;; esac
    done
    set +f
    [ -n "$skip" ] || { mkdir -p "$t/build-src/$(dirname "$f")"; cp "$root/$f" "$t/build-src/$f"; }
  done
done

extra=$(printf '%s:' "${pkgs[@]}" com.obraren.base com.to.tosdk); extra="${extra%:}"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets \
  -I "$frameworkres" -J $t/build-src -F $t/app.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$t/app.ap_
android_custom_package=com.garsatix.android
PROPS
