#!/bin/bash
# Generate-sources step of the Maven build (pom.xml runs it with the build directory):
# 1. copy src/main/java to OUT/src-main, less the files named in build-tools/excluded.txt;
# 2. unpack the AARs that Maven copied, put their classes on the class path (OUT/classes),
#    and run Debian's aapt once over the app's and the libraries' resources, making R.java,
#    R.txt and OUT/resources.ap_ (the resources Robolectric loads);
# 3. write R for the in-house packages named in build-tools/r-packages.txt and a small R for
#    each library package.
set -euo pipefail
OUT=$1   # $2: an optional list of excluded files to take in all the same (-Dtry.list=FILE)
TOOLS=$(cd "$(dirname "$0")" && pwd)
ROOT=$(dirname "$TOOLS")
APP=$ROOT/src/main
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

python3 "$TOOLS/filter-sources.py" "$APP/java" "$OUT/src-main" "$TOOLS/excluded.txt" "${2:-}"

rm -rf "$OUT/aars" "$OUT/generated-sources/r" "$OUT/merged" "$OUT/classes"   # no stale classes
mkdir -p "$OUT/aars" "$OUT/generated-sources/r" "$OUT/classes" "$OUT/merged"
resargs=(); resdirs=()
# dependents first: aapt lets the first -S win on a clash
for aar in $(ls "$OUT"/aar-main/*.aar | sort -r); do
  n=$(basename "$aar" .aar); d="$OUT/aars/$n"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resargs+=(-S "$d/res"); resdirs+=("$d/res")
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$OUT/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$OUT/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; done
done
python3 "$TOOLS/sanitize-res.py" "${resdirs[@]}"
# aapt 1 rejects a forward @id/x to an id that a later line declares with @+id/x:
# declare every @+id of every res dir up front in a values file
mkdir -p "$OUT/ids-res/values"
{ echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$APP/res" "${resdirs[@]}" || true; } | sed 's#@+id/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$OUT/ids-res/values/ids.xml"
resargs+=(-S "$OUT/ids-res")
assets=(); [ -d "$APP/assets" ] && assets=(-A "$APP/assets")
extra=$(grep -v '^#' "$TOOLS/r-packages.txt" | tr -s '\n' ':' | sed 's/^://; s/:$//')
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$APP/AndroidManifest.xml" -S "$APP/res" "${resargs[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -I "$FW" -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_" \
  --output-text-symbols "$OUT"
python3 "$TOOLS/lib-r.py" "$OUT/R.txt" "$OUT/aars" "$OUT/generated-sources/r"
cp "$APP/AndroidManifest.xml" "$OUT/merged/AndroidManifest.xml"
