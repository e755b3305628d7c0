#!/usr/bin/env bash
# Runs in generate-sources (via exec-maven-plugin), after maven-dependency-plugin copied every AAR
# (transitive ones too) to target/aar-files/main (compile scope) and target/aar-files/test (test scope).
#  1. unzips them to target/aars/{main,test}/<groupId>.<artifactId>/ and puts each AAR's classes.jar
#     (+ libs/*.jar) contents into target/classes (test-only AARs, e.g. androidx.test:monitor: target/test-classes)
#  2. runs Debian's aapt over app res + every AAR's res -> R.java for the app and all library packages,
#     and a binary resource APK (resources.ap_) for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p $T/classes $T/test-classes $T/generated-sources/r
# unzip target/aar-files/{main,test}/X.aar -> target/aars/{main,test}/X/
for scope in main test; do
  rm -rf $T/aars/$scope; mkdir -p $T/aars/$scope
  for a in $T/aar-files/$scope/*.aar; do
    [ -f "$a" ] || continue
    n=$(basename "$a" .aar)
    # copy-dependencies' includeScope=test also copies compile-scope AARs: keep test-only ones
    if [ $scope = test ] && [ -f $T/aar-files/main/$n.aar ]; then continue; fi
    unzip -o -q "$a" -d $T/aars/$scope/$n
  done
done
for d in $T/aars/main/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -o -q "$j" -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; fi
  done
done
for d in $T/aars/test/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -o -q "$j" -d $T/test-classes -x 'META-INF/*' || [ $? = 11 ]; fi
  done
done

RES_ARGS=(-S src/main/res)
PKGS=()
for d in $T/aars/main/*/; do
  [ -d "$d"res ] && RES_ARGS+=(-S "${d}res")
  if [ -f "$d"AndroidManifest.xml ]; then
    p=$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${RES_ARGS[@]}" \
  -A src/main/assets \
  -I "$FRAMEWORK_RES" \
  -J $T/generated-sources/r \
  --extra-packages "$EXTRA" \
  -F $T/resources.ap_
echo "build-res.sh: aapt done; R for com.brimeren.autocutcut + ${#PKGS[@]} library packages"
