#!/usr/bin/env bash
# Android resource + AAR step of the Maven build (run by exec-maven-plugin in generate-sources).
#   tools/android-res.sh <project basedir> <build dir> [extra R packages, ':'-separated]
# Needs Debian packages: aapt android-framework-res unzip.
# Input : <build>/aar/main/*.aar (compile+runtime AARs), <build>/aar/test/*.aar (all AARs incl. test)
#         copied there by maven-dependency-plugin:copy-dependencies.
# Output: <build>/classes            <- classes.jar (+ libs/*.jar) of every main AAR
#         <build>/test-classes       <- classes of test-only AARs (androidx.test:monitor)
#         <build>/generated-sources/aapt/<app pkg>/R.java + one stub R per library package
#         <build>/resources.ap_      <- compiled resources apk (Robolectric android_resource_apk)
set -euo pipefail
base=$(cd "$1" && pwd); build=$2; extra=${3:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "android-res.sh: needs 'apt-get install aapt android-framework-res unzip'" >&2; exit 1; }

x=$build/aar/x; gen=$build/generated-sources/aapt; ids=$build/aar/ids
rm -rf "$x" "$gen" "$ids"; mkdir -p "$x" "$gen" "$ids/values" "$build/classes" "$build/test-classes"

unpack_classes() { # $1 = unpacked aar dir, $2 = destination class dir
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
  done; rm -rf "$2/module-info.class" "$2/META-INF/versions"; }

S=(); PKGS=()
for f in "$build"/aar/main/*.aar; do
  n=$(basename "$f" .aar); d=$x/$n; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  unpack_classes "$d" "$build/classes"
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then S+=(-S "$d/res"); fi
done
for f in "$build"/aar/test/*.aar; do                      # test-only AARs: classes only
  n=$(basename "$f" .aar); [ -f "$build/aar/main/$n.aar" ] && continue
  d=$x/test-$n; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; unpack_classes "$d" "$build/test-classes"
done

# aapt v1 cannot read some aapt2-era syntax found in AAR res: rewrite it.
grep -rlE --include='*.xml' '<id |<attr [^>]*name="android:|<dimen name="[^"]*">[^<]*%<' "$x"/*/res 2>/dev/null |
while read -r f; do
  sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
    -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' "$f"
done || true
# aapt v1 rejects forward @id/ references: pre-declare every id used anywhere.
{ echo '<resources>'
  grep -rhoE --include='*.xml' '@\+?id/[A-Za-z0-9_]+' "$base/src/main/res" "$x"/*/res 2>/dev/null |
    sed -E 's#@\+?id/##' | sort -u | sed -E 's#.*#  <item type="id" name="&"/>#' || true
  echo '</resources>'; } > "$ids/values/ids.xml"

assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --max-res-version 29 \
  -M "$base/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$base/src/main/res" "${S[@]}" -S "$ids" "${assets[@]}" \
  -J "$gen" -F "$build/resources.ap_" > "$build/aapt.log" 2>&1 ||
  { grep -v '^max res' "$build/aapt.log" >&2; echo "android-res.sh: aapt failed" >&2; exit 1; }

# App R: keep aapt's constants, make the nested classes extendable.
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
R=$gen/${app//.//}/R.java
sed -i 's/public static final class /public static class /' "$R"
kinds=$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' "$R")
# Library R classes: each nested class extends the app's, so library bytecode resolves its fields.
for p in $(printf '%s\n' "${PKGS[@]}" ${extra//:/ } | sort -u); do
  [ "$p" = "$app" ] && continue
  mkdir -p "$gen/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for k in $kinds; do echo "  public static final class $k extends $app.R.$k {}"; done
    echo "}"; } > "$gen/${p//.//}/R.java"
done
echo "android-res.sh: ${#PKGS[@]} AARs, R for $app, $build/resources.ap_"
