#!/usr/bin/env bash
# Starts Dojo E Builder in an Eclipse IDE workbench assembled from Maven Central jars.
# Usage: ./start-eclipse.sh [PLATFORM_DIRECTORY [WORKSPACE]]
#   PLATFORM_DIRECTORY: the Obnonor platform directory (stubs/make-platform.sh makes one); without it
#   the platform-directory setting is left unset. WORKSPACE defaults to target/workspace.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
cd "$root"
eclipse=$root/target/eclipse
plugins=$eclipse/plugins
workspace=${2:-$root/target/workspace}

mvn -B -q package -DskipTests
if [ ! -f "$plugins/.assembled" ]; then
  rm -rf "$plugins"
  mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory="$plugins"
  # plain jars that Eclipse bundles require by bundle name get OSGi headers
  wrap() { # JAR-PREFIX SYMBOLIC-NAME VERSION
    local jar=$(ls "$plugins/$1"-[0-9]*.jar) tmp=$(mktemp -d)
    (cd "$tmp" && jar -xf "$jar" && rm -f META-INF/MANIFEST.MF)
    local pkgs=$(cd "$tmp" && find . -name '*.class' -printf '%h\n' | sort -u | sed 's|^\./||; s|/|.|g' \
      | sed "s/\$/;version=\"$3\"/" | paste -sd, -)
    { printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\n' "$2" "$3"
      echo "Export-Package: $pkgs" | fold -w 70 | sed '2,$s/^/ /'; } > "$tmp.mf"
    rm "$jar"
    jar -cfm "$plugins/$2_$3.jar" "$tmp.mf" -C "$tmp" .
    rm -rf "$tmp" "$tmp.mf"
  }
  wrap commons-jxpath org.apache.commons.jxpath 1.3.0
  wrap batik-css org.apache.batik.css 1.17.0
  wrap batik-util org.apache.batik.util 1.17.0
  wrap batik-i18n org.apache.batik.i18n 1.17.0
  wrap batik-constants org.apache.batik.constants 1.17.0
  wrap xmlgraphics-commons org.apache.xmlgraphics 2.9.0
  wrap commons-logging org.apache.commons.logging 1.0.4
  wrap xml-apis-ext org.w3c.css.sac 1.3.0
  wrap commonmark org.commonmark 0.24.0
  wrap commonmark-ext-gfm-tables org.commonmark-gfm-tables 0.24.0
  touch "$plugins/.assembled"
fi

# config.ini: every bundle jar, and the plug-in itself
bundles=
for jar in "$plugins"/*.jar "$root"/target/com.obnonor.dojoe-*.jar; do
  bsn=$(unzip -p "$jar" META-INF/MANIFEST.MF | tr -d '\r' | grep -m1 '^Bundle-SymbolicName' || true)
  [ -n "$bsn" ] || continue
  case "$bsn" in
    *org.eclipse.osgi|*org.eclipse.osgi\;*) continue ;;
    *org.eclipse.equinox.common*|*org.apache.felix.scr*|*org.eclipse.equinox.event*) start=@2:start ;;
    *org.eclipse.core.runtime|*org.eclipse.core.runtime\;*) start=@start ;;
    *) start= ;;
  esac
  bundles="$bundles${bundles:+,}reference:file:$jar$start"
done
mkdir -p "$eclipse/configuration"
printf 'osgi.bundles=%s\nosgi.bundles.defaultStartLevel=4\n' "$bundles" > "$eclipse/configuration/config.ini"

setting=()
[ -z "${1:-}" ] || setting=("-Dobnonor.platformDirectory=$(cd "$1" && pwd)")
# the Dojo build runs "cmd.exe /C build ...": its stand-in is in stubs/
PATH=$root/stubs:$PATH exec java "${setting[@]}" -cp "$plugins"/org.eclipse.osgi-3.22.0.jar \
  org.eclipse.core.runtime.adaptor.EclipseStarter -configuration "$eclipse/configuration" \
  -data "$workspace" -consoleLog -clean -application org.eclipse.ui.ide.workbench
