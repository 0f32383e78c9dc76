#!/usr/bin/env bash
# Unzips the AARs that maven-dependency-plugin copied, then runs Debian's aapt to make
# R.java for the app AND for every AAR package, plus the compiled resource APK
# (resources.arsc + binary manifest) that Robolectric loads.
# Usage: aapt-gen.sh <basedir> <builddir> <framework-res.apk>
set -euo pipefail
base=$1; build=$2; framework=$3
gen=$build/generated-sources/r

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

# 1. unzip each AAR into its own folder: target/aar/<groupId>.<artifactId>-<version>/
unpack() { # <dir of .aar files> <dest>
  rm -rf "$2"; mkdir -p "$2"
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    mkdir -p "$d"
    if command -v unzip >/dev/null; then unzip -q -o "$f" -d "$d"; else (cd "$d" && jar xf "$f"); fi
  done
}
unpack "$build/aar-files" "$build/aar"
unpack "$build/aar-test-files" "$build/aar-test"

# 2. AAR resources are written for aapt2; rewrite the constructs aapt (v1) rejects:
#   <id name="x"/>                        -> <item type="id" name="x"/>  ("Found tag id where item is expected")
#   <attr format="..." name="android:x"/> -> <attr name="android:x"/>    ("Attribute "android:x" has already been defined")
find "$build/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
  s{<id\s+name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<id\s+name="([^"]*)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
  s{<attr\s+format="[^"]*"\s+name="(android:[^"]*)"}{<attr name="$1"}g;
  s{<attr\s+name="(android:[^"]*)"\s+format="[^"]*"}{<attr name="$1"}g;
'
#   "@id/x" used before the "@+id/x" that declares it (aapt: "No resource found that
#   matches the given name") -> "@+id/x" in the AARs' layouts and other XML files
find "$build/aar" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
  s{"\@id/}{"\@+id/}g;
'

# 3. app res first (highest priority), then each AAR's res/ as an overlay; note each AAR's
#    package and its R.txt (the symbols its own classes look up in <package>.R)
res_args=(-S "$base/src/main/res" -S "$base/stubs/res")
libs=()
for dir in "$build"/aar/*/; do
  dir=${dir%/}
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then
    if [ -f "$dir/R.txt" ]; then libs+=("$pkg=$dir/R.txt"); else libs+=("$pkg=ALL"); fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done

# app assets (src/main/assets) go into the .ap_, where Robolectric reads them
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")

# 4. aapt: quamevex/com/R.java + R.txt (all final ids) + target/resources.ap_
rm -rf "$gen" "$build/r-txt"; mkdir -p "$gen" "$build/r-txt"
cmd=(aapt package -f -m --auto-add-overlay
  -M "$base/src/main/AndroidManifest.xml"
  "${res_args[@]}"
  -I "$framework"
  "${asset_args[@]}"
  -J "$gen"
  --output-text-symbols "$build/r-txt"
  -F "$build/resources.ap_")
printf '%q ' "${cmd[@]}" > "$build/aapt-command.txt"
if ! out=$("${cmd[@]}" 2>&1); then
  echo "aapt failed: $(cat "$build/aapt-command.txt")" >&2
  echo "$out" >&2
  exit 1
fi

# 5. <libpackage>/R.java for every AAR package, ids from the app's R.txt
perl "$(dirname "$0")/lib-r.pl" "$build/r-txt/R.txt" "$gen" "${libs[@]}"
